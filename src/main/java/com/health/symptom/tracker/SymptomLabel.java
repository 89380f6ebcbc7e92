package com.health.symptom.tracker;

/**
 * Symptom info about a symptom category such as Joint Pain. There is one row per Symptom Category
 * in the app. For example Joint Pain, Insomnia, etc.
 */
public class SymptomLabel {

    private String symptomIDLabel;
    private int symptomID;
    /**
     * Active flag stored as an int. The entry screen treats only the value 1 as active and stores
     * level 0 for any other value.
     */
    private int isActive;

    public SymptomLabel(String symptomIDLabel, int symptomID, int isActive) {
        this.symptomIDLabel = symptomIDLabel;
        this.symptomID = symptomID;
        this.isActive = isActive;
    }

    /**
     * Labels made with this constructor start out active (1).
     */
    public SymptomLabel(String symptomIDLabel, int symptomID) {
        this.symptomIDLabel = symptomIDLabel;
        this.symptomID = symptomID;
        this.isActive = HelperSymptom.isActive;
    }

    public String getSymptomIDLabel() {
        return symptomIDLabel;
    }

    public void setSymptomIDLabel(String symptomIDLabel) {
        this.symptomIDLabel = symptomIDLabel;
    }

    public int getSymptomID() {
        return symptomID;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setisActive(int isActive) {
        this.isActive = isActive;
    }
}
