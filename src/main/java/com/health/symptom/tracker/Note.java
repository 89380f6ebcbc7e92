package com.health.symptom.tracker;

/**
 * A record's note text with the record date it belongs to.
 */
public class Note {

    private String note;
    private long date;

    public Note(String note, long date) {
        this.note = note;
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public long getDate() {
        return date;
    }
}
