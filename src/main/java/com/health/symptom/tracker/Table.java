/*
 * Defines string constants naming four database tables and eight columns, so code that builds
 * queries can refer to each name by constant instead of retyping the literal.
 */
package com.health.symptom.tracker;

/**
 * The sql tables that back the database.
 */
public interface Table {

    String KEY_date = "date";
    String KEY_ID = "id";
    String KEY_level = "level";
    String KEY_isactive = "isactive";
    String KEY_IDLabel = "idLabel";
    String KEY_note = "note";
    String KEY_weather = "weather";
    String KEY_dateRange = "daterange";

    String TABLESYMPTOM = "Symptom";
    String TABLELABEL = "SymptomLabel";
    String TABLENOTE = "SymptomNote";
    String TABLEDEFAULT = "SymptomDefault";
}
