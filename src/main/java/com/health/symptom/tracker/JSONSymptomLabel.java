/*
 * Plain holder for a symptom label: its id, its display text and an active flag, matching the
 * columns of the label table that HelperDB creates. The flag is an int, like HelperSymptom's
 * isActive and isNotActive constants. The no-argument constructor and setters let the fields be
 * filled one at a time.
 */
package com.health.symptom.tracker;

public class JSONSymptomLabel {

    private int symptom_ID;
    private String symptom_IDLabel;
    private int isActive;

    public JSONSymptomLabel (){

    }

    public JSONSymptomLabel(int symptom_ID, String symptom_IDLabel, int isActive) {
        this.symptom_ID = symptom_ID;
        this.symptom_IDLabel = symptom_IDLabel;
        this.isActive = isActive;
    }

    public int getSymptom_ID() {
        return symptom_ID;
    }

    public void setSymptom_ID(int symptom_ID) {
        this.symptom_ID = symptom_ID;
    }

    public String getSymptom_IDLabel() {
        return symptom_IDLabel;
    }

    public void setSymptom_IDLabel(String symptom_IDLabel) {
        this.symptom_IDLabel = symptom_IDLabel;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }
}
