/*
 * Holds a single record: a timestamp, a note and a set of symptom levels. Levels are kept in a map
 * keyed by the symptom id with "-K" in front. The private list builder removes that prefix to turn
 * the entries back into Symptom objects, which it then sorts with Collections.sort.
 */
package com.health.symptom.tracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSONRecord implements Serializable {

    private long date;
    private String note;

    private Map<String, Integer> symptomMap;

    public JSONRecord (){
        symptomMap = new HashMap<>();
    }

    public JSONRecord(long date, String note, ArrayList<JSONSymptom> jsonSymptomArrayList) {
        this.date = date;
        this.note = note;
        symptomMap = new HashMap<>();
        setSymptomMapWithArrayList(jsonSymptomArrayList);
    }

    public Map<String, Integer> getSymptomMap() {
        return symptomMap;
    }

    public void setSymptomMap(Map<String, Integer> symptomMap) {
        this.symptomMap = symptomMap;
    }

    public void setSymptomMapWithArrayList (ArrayList<JSONSymptom> jsonSymptomArrayList){
        symptomMap.clear();
        // Each symptom becomes the key "-K" + id with its level as the value. For example, id 7 at
        // level 3 gives "-K7" → 3. If an id appears twice in the list, the later level replaces
        // the earlier one.
        for (int i = 0; i < jsonSymptomArrayList.size(); i++) symptomMap.put("-K" + String.valueOf(jsonSymptomArrayList.get(i).getSymptom_ID()), jsonSymptomArrayList.get(i).getLevel());
    }

    private ArrayList<Symptom> getSymptomArrayList(){

        ArrayList<Symptom> symptomArrayList = new ArrayList<>();

        List<String> symptomKeyList;
        List<Integer> symptomValueList;

        // Both lists are copied from the same map so that index i pairs a key with its value.
        symptomValueList = new ArrayList<>(symptomMap.values());
        symptomKeyList = new ArrayList<>(symptomMap.keySet());


        for (int i = 0; i < symptomMap.size(); i++) {

            // With the prefix removed, "-K7" parses back to id 7, and every Symptom gets this
            // record's date.
            symptomArrayList.add(new Symptom(Integer.parseInt(symptomKeyList.get(i).substring(2)),   //first two characters are "-K"
                    symptomValueList.get(i),
                    date ));

        }

        Collections.sort(symptomArrayList);

        return symptomArrayList;

    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
