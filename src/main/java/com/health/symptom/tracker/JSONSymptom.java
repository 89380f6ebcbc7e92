/*
 * Plain pair of a symptom id and its level. JSONRecord reads these pairs to fill its level map,
 * and the no-argument constructor and setters let the fields be filled one at a time.
 */
package com.health.symptom.tracker;

public class JSONSymptom {

    private int symptom_ID;
    private int level;

    public JSONSymptom (){

    }

    public JSONSymptom(int symptom_ID, int level) {
        this.symptom_ID = symptom_ID;
        this.level = level;
    }

    public int getSymptom_ID() {
        return symptom_ID;
    }

    public void setSymptom_ID(int symptom_ID) {
        this.symptom_ID = symptom_ID;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
