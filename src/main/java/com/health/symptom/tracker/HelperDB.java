/*
 * Creates and seeds the app's SQLite database through one shared SQLiteOpenHelper. getInstance
 * hands out a single helper built on the application context, and the platform calls onCreate the
 * first time the database is opened. onCreate drops and recreates four tables: symptom labels,
 * symptom levels keyed by label id and date, notes keyed by date, and defaults keyed by label id.
 * It then writes one label row per symptom id from HelperSymptom and one default row for the
 * overall symptom.
 */
package com.health.symptom.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HelperDB extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "main.db";


    /**
     * Used by loadSymptoms to turn each label's string resource into localized text while onCreate
     * runs.
     */
    private Context context;

    /**
     * Created on first use. The application context is stored so the helper does not keep
     * whichever Activity first asked for it.
     */
    private static HelperDB mInstance = null;
    public static HelperDB getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new HelperDB(ctx.getApplicationContext());
        }
        return mInstance;
    }

    private HelperDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // Dropping first lets the CREATE TABLE statements below run even if tables with these
        // names already exist.
        db.execSQL( "DROP TABLE IF EXISTS " + Table.TABLESYMPTOM );
        db.execSQL( "DROP TABLE IF EXISTS " + Table.TABLELABEL );
        db.execSQL( "DROP TABLE IF EXISTS " + Table.TABLENOTE );
        db.execSQL( "DROP TABLE IF EXISTS " + Table.TABLEDEFAULT );


        db.execSQL(
                "CREATE TABLE " + Table.TABLELABEL + "(" +
                        Table.KEY_ID +" INTEGER NOT NULL PRIMARY KEY, " +
                        Table.KEY_IDLabel +        " TEXT , " +
                        Table.KEY_isactive + " INTEGER DEFAULT " + HelperSymptom.isActive +
                        " )");

        // A level row is unique per symptom id and timestamp, so inserting the same id and date
        // twice conflicts with the primary key.
        db.execSQL(
                "CREATE TABLE " + Table.TABLESYMPTOM + "(" +
                        Table.KEY_ID +   " INTEGER NOT NULL , " +
                        Table.KEY_date + " INTEGER NOT NULL , " +
                        Table.KEY_level +     " INTEGER , " +

                        "PRIMARY KEY ( " +
                        Table.KEY_ID +   " , " +
                        Table.KEY_date + " ) , " +

                        "FOREIGN KEY ( " +
                        Table.KEY_ID + " ) REFERENCES " +
                        Table.TABLELABEL  + " ( " +
                        Table.KEY_ID + ")" + ")");

        // Notes are keyed by date alone, so there is at most one note per timestamp.
        db.execSQL(
                "CREATE TABLE " + Table.TABLENOTE + "(" +
                        Table.KEY_date +    " INTEGER NOT NULL PRIMARY KEY , " +
                        Table.KEY_note +   " TEXT , " +

                        "FOREIGN KEY ( " +
                        Table.KEY_date + " ) REFERENCES " +
                        Table.TABLESYMPTOM + " ( " +
                        Table.KEY_date + ")" + ")");

        db.execSQL(
                "CREATE TABLE " + Table.TABLEDEFAULT + "(" +
                        Table.KEY_ID +   " INTEGER NOT NULL PRIMARY KEY , " +
                        Table.KEY_dateRange +     " INTEGER , " +

                        "FOREIGN KEY ( " +
                        Table.KEY_ID + " ) REFERENCES " +
                        Table.TABLELABEL  + " ( " +
                        Table.KEY_ID + ")" + ")");


        // Labels are inserted before defaults because the default row refers to the overall
        // symptom's label id.
        loadSymptoms (db);
        loadDefaults (db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    private void updateDefaults (SQLiteDatabase db){

        ContentValues values = new ContentValues();

        values.put(Table.KEY_ID,
                HelperSymptom.overallSymptomId );

        db.update(Table.TABLEDEFAULT, values, null, null);

    }

    private void loadSymptoms (SQLiteDatabase db){

        ContentValues values = new ContentValues();


        for (int i = 0; i < HelperSymptom.getNumberOfSymptomIdLabels(); i++) {

            // Row ids run from 0 to 47, the same ids HelperSymptom maps to names. isactive is left
            // to its column default, HelperSymptom.isActive.
            values.put(Table.KEY_ID, i);
            values.put(Table.KEY_IDLabel,
                    context.getString(HelperSymptom.getSymptomName(i)));
            db.insert(Table.TABLELABEL, null, values);
            // Cleared so each row starts from an empty set of values.
            values.clear();

        }

    }

    private void loadDefaults (SQLiteDatabase db){

        ContentValues values = new ContentValues();

        values.put(Table.KEY_ID,
                HelperSymptom.overallSymptomId );
        values.put(Table.KEY_dateRange, 1);
        db.insert(Table.TABLEDEFAULT , null, values);

    }
}
