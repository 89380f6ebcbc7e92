package com.health.symptom.tracker;

/**
 * One level (0-10) of one symptom at one record date. A record is the set of Symptom rows that
 * share a date, one per symptom label. The note is not stored in the Symptom table; screens that
 * list records attach it with setNote.
 */
public class Symptom extends JSONSymptom implements Comparable<Symptom> {

    private long date;
    private String note = "";

    public Symptom() {

    }

    public Symptom(int symptom_ID, int level, long date) {
        super(symptom_ID, level);
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Orders by symptom id only, so sorting one record's symptoms puts them in label order.
     */
    @Override
    public int compareTo(Symptom other) {
        return Integer.compare(getSymptom_ID(), other.getSymptom_ID());
    }
}
