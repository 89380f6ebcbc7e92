/*
 * Stores and reads symptom labels, daily symptom levels, day notes and default settings in SQLite
 * tables reached through the shared HelperDB instance. SymptomLabel holds an id, a custom label
 * and an active flag; Symptom holds one level per symptom id and date; SymptomNote holds notes
 * keyed by date; SymptomDefault holds the default symptom id and date range index. Each query or
 * write opens a handle from the helper and closes it before the method returns. Methods that call
 * other methods of this class make those calls before opening or after closing their own handle.
 * Several counts and averages assume every stored date has one Symptom row per label, which
 * addSymptomLabel keeps by backfilling zero-level rows.
 */
package com.health.symptom.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SymptomRepo {
    /**
     * Used only to turn built-in symptom ids into names from string resources.
     */
    private Context context;
    private HelperDB dbHelper;
    /**
     * Level stored in the rows that addSymptomLabel backfills, and the starting count in
     * getDateUnique.
     */
    private final int zero = 0;

    public SymptomRepo(Context context) {
        this.context = context;
        // The helper comes from HelperDB.getInstance rather than a new helper per repository.
        dbHelper = HelperDB.getInstance(context);

    }

    /**
     * GET
     */

    public ArrayList<SymptomLabel> getSymptomLabels() {
        // Returns every label row, active or not, in the order the query yields them, since it has
        // no ORDER BY.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "select * from SymptomLabel";
        Cursor c = db.rawQuery(selectQuery, null);

        ArrayList<SymptomLabel> list = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                SymptomLabel symptomLabel;
                int symptom_ID = c.getInt(c.getColumnIndex("id"));
                // Ids below HelperSymptom.getNumberOfSymptomIdLabels() are built-in symptoms whose
                // name is read from resources, so a stored idLabel for them is ignored. Higher ids
                // are user-added labels, and the stored text is used as is.
                if (symptom_ID < HelperSymptom.getNumberOfSymptomIdLabels()) {
                    symptomLabel = new SymptomLabel(context.getString(HelperSymptom.getSymptomName(symptom_ID)),
                            symptom_ID,
                            c.getInt(c.getColumnIndex("isactive")));
                } else {
                    symptomLabel = new SymptomLabel(c.getString(c.getColumnIndex("idLabel")),
                            symptom_ID,
                            c.getInt(c.getColumnIndex("isactive")));
                }
                list.add(symptomLabel);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return list;
    }

    public ArrayList<SymptomLabel> getSymptomLabelsActive() {
        // Same mapping from id to name as getSymptomLabels, limited to rows whose isactive equals
        // HelperSymptom.isActive.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Select all active labels
        String selectQuery = "select * from SymptomLabel WHERE isactive=?";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(HelperSymptom.isActive)});

        ArrayList<SymptomLabel> list = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                SymptomLabel symptomLabel;
                int symptom_ID = c.getInt(c.getColumnIndex("id"));
                if (symptom_ID < HelperSymptom.getNumberOfSymptomIdLabels()) {
                    symptomLabel = new SymptomLabel(context.getString(HelperSymptom.getSymptomName(symptom_ID)),
                            symptom_ID,
                            c.getInt(c.getColumnIndex("isactive")));
                } else {
                    symptomLabel = new SymptomLabel(c.getString(c.getColumnIndex("idLabel")),
                            symptom_ID,
                            c.getInt(c.getColumnIndex("isactive")));

                }
                list.add(symptomLabel);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return list;
    }

    // Get total number of symptomLabels
    public int getNumberOfSymptomLabels() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // queryNumEntries returns a long; the cast assumes the table holds fewer than
        // Integer.MAX_VALUE rows.
        int numberOfEntries = (int) DatabaseUtils.queryNumEntries(db, "SymptomLabel");
        db.close();
        return numberOfEntries;
    }

    // Get number of active symptomLabels
    public int getNumberOfSymptomLabelsActive() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Counts rows whose isactive equals HelperSymptom.isActive, which is the same filter
        // getSymptomLabelsActive uses, so the count matches that list's size.
        int numberOfEntries = (int) DatabaseUtils.queryNumEntries(db, "SymptomLabel",
                "isactive=?",
                new String[]{String.valueOf(HelperSymptom.isActive)});
        db.close();
        return numberOfEntries;
    }

    /**
     * INSERT, UPDATE
     */

    public void updateSymptomLabel(int symptomID, String newName) {
        // Changes only the stored idLabel text of the row with this id. For built-in ids the
        // readers keep showing the resource name, so a rename only shows for user-added ids.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String where = "id=?";
        String[] whereArgs = new String[]{String.valueOf(symptomID)};
        values.put("idLabel", newName);
        db.update("SymptomLabel", values, where, whereArgs);
        db.close();
    }

    public void addSymptomLabel(String newName) {
        // The new id is the current highest id plus one, computed before this method opens its own
        // handle. With labels 0 to 9 stored, the new id is 10; with no labels it is 1.
        int newID = getSymptomLabelIdLastAdded() + 1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", newID);
        values.put("idLabel", newName);

        // Inserting Row
        db.insert("SymptomLabel", null, values);
        db.close();

        // With no Symptom rows there are no dates to backfill, so the method stops after inserting
        // the label.
        if(zeroEntries()) {
            return;
        }
        // The same ContentValues object is reused for the Symptom rows, so the label columns must
        // be cleared first.
        values.clear();

        ArrayList<Long> dateList = getAllDates();

        // Add an empty entry for the new symptom on every existing date
        SQLiteDatabase db2 = dbHelper.getWritableDatabase();
        for(int i = 0; i < dateList.size(); i++) {
            values.put("id", newID);
            values.put("date", dateList.get(i));
            values.put("level", zero);

            db2.insert("Symptom", null, values);
            values.clear();
        }
        db2.close();

    }

    /**
     * Rewrites id and idLabel from the given object as well as the active flag, so the stored
     * label becomes whatever symptomLabel.getSymptomIDLabel() holds.
     */
    public void updateSymptomLabelIsActive(SymptomLabel symptomLabel, int newActive) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        String where = "id=?";
        String[] whereArgs = new String[]{String.valueOf(symptomLabel.getSymptomID())};

        values.put("id", symptomLabel.getSymptomID());
        values.put("idLabel", symptomLabel.getSymptomIDLabel());
        values.put("isactive", newActive);

        // Updating Row
        db.update("SymptomLabel", values, where, whereArgs);

        db.close();
    }

    /**
     * Writes all labels in one transaction, so they are committed together. CONFLICT_REPLACE makes
     * a row that clashes with an existing key replace it instead of failing, which lets this
     * method both seed and overwrite labels.
     */
    public void insertSymptomLabelArrayList(ArrayList<SymptomLabel> symptomLabelList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        for (int i = 0; i < symptomLabelList.size(); i++) {
            // Storing each symptomLabel in HelperDB
            values.put("id", symptomLabelList.get(i).getSymptomID());
            values.put("idLabel", symptomLabelList.get(i).getSymptomIDLabel());
            values.put("isactive", symptomLabelList.get(i).getIsActive());

            // Inserting Row
            db.insertWithOnConflict("SymptomLabel", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            values.clear();
        }
        // Without setTransactionSuccessful, endTransaction would roll back every insert of the
        // loop.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    // Get the highest symptomLabel id, 0 if there is none
    public int getSymptomLabelIdLastAdded() {
        int symptomLabelID = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Sorting by id descending with LIMIT 1 yields the highest id. It stays 0 when the table
        // is empty because the cursor has no first row.
        String selectQuery = "select * from SymptomLabel ORDER BY id DESC LIMIT 1";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            symptomLabelID = c.getInt(c.getColumnIndex("id"));
        }
        c.close();
        db.close();
        return symptomLabelID;
    }

    public String getSymptomLabel(int symptomID) {
        // Built-in ids resolve from resources without touching the database. Other ids read
        // idLabel from SymptomLabel, and the result is "" when no row has that id.
        String label = "";
        if (symptomID < HelperSymptom.getNumberOfSymptomIdLabels()) {
            label = context.getString(HelperSymptom.getSymptomName(symptomID));
        } else {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String selectQuery = "SELECT  idLabel FROM SymptomLabel WHERE id=?";
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(symptomID)});

            if (c.moveToFirst()) {
                label = c.getString(c.getColumnIndex("idLabel"));
            }
            c.close();
            db.close();
        }
        return label;
    }

    // Returns the default symptom id from the settings
    public int getDefaultSymptomID() {
        int symptomID = 0;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Reads the first row of SymptomDefault. The code calls getInt right after moveToFirst, so
        // it needs that table to hold at least one row.
        String selectQuery = "select * from SymptomDefault";
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        symptomID = c.getInt(c.getColumnIndex("id"));
        c.close();
        db.close();

        return symptomID;
    }

    public int getDefaultSymptomIDPosition() {
        // Finds where the default symptom sits in the active label list, for use as a list
        // position. For example, active ids 0, 2 and 5 with default 5 give 2. The result falls
        // back to 0 when the default id is not active.
        int defaultSymptomID = getDefaultSymptomID();
        ArrayList<SymptomLabel> list = getSymptomLabelsActive();
        for(int i = 0; i < list.size(); i++) {
            if(defaultSymptomID == list.get(i).getSymptomID()) {
                return i;
            }
        }
        return 0;
    }

    // Returns the default date range index from the settings
    public int getDefaultDateRange() {
        // Returns the stored index itself. getDefaultDateRangeNumber turns that same index into a
        // number of days.
        int daterange = 0;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "select * from SymptomDefault";
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        daterange = c.getInt(c.getColumnIndex("daterange"));
        c.close();
        db.close();

        return daterange;

    }

    // Returns the number of days of the default date range
    public int getDefaultDateRangeNumber() {
        int daterange = 0;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "select * from SymptomDefault";
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        daterange = c.getInt(c.getColumnIndex("daterange"));
        c.close();
        db.close();

        int range = 0;

        // Index to days: 0 gives 7, 1 gives 30, 2 gives 90, 3 gives 365, and 4 covers the span
        // from the first record to now. Any other index leaves range at 0.
        switch(daterange){
            case 0:
                range = 7;
                break;
            case 1:
                range = 30;
                break;
            case 2:
                range = 90;
                break;
            case 3:
                range = 365;
                break;
            case 4:
                // With no records there is no first date, so the span is 0 days. This check runs
                // after the handle above is closed, because zeroEntries opens its own.
                if(zeroEntries()) {
                    return 0;

                }
                long currentTime = System.currentTimeMillis();
                long dateOfFirstRecord = getDateOfFirstRecord();
                // The span runs from the start of the first record's day to the end of today, both
                // computed by HelperDate.
                range = HelperDate.getDaysInBetween(HelperDate.getFromBeginningOfDay(dateOfFirstRecord), HelperDate.getToEndOfDay(currentTime));
                break;
        }
        return range;

    }

    public void updateSettingsDefaultSymptomId(int newSymptomID) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id", newSymptomID);

        // A null where clause updates every row of SymptomDefault, so all settings rows get the
        // same default id.
        db.update("SymptomDefault", values, null, null);
        values.clear();
        db.close();
    }

    public void updateSettingsDefaultDate(int newIndex) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("daterange", newIndex);

        // Like updateSettingsDefaultSymptomId, this updates every settings row, here setting only
        // the date range index.
        db.update("SymptomDefault", values, null, null);
        values.clear();
        db.close();
    }

    /**
     * Inserts each row in one transaction without a conflict mode. SQLiteDatabase.insert reports a
     * failed row through its return value, which is ignored, and the loop goes on.
     */
    public void insertRecord(ArrayList<Symptom> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        for (int i = 0; i < list.size(); i++) {
            // Storing each symptom in HelperDB
            values.put("id", list.get(i).getSymptom_ID());
            values.put("date", list.get(i).getDate());
            values.put("level", list.get(i).getLevel());

            // Inserting Row
            db.insert("Symptom", null, values);
            values.clear();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public void updateRecord(ArrayList<Symptom> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        for (int i = 0; i < list.size(); i++) {

            // A row is matched by both symptom id and date. A Symptom with no matching row changes
            // nothing, because update adds no rows.
            String where = "id= ? AND date= ?";
            String[] whereArgs = new String[]{String.valueOf(list.get(i).getSymptom_ID()),
                    String.valueOf(list.get(i).getDate())};

            // Storing each symptom in HelperDB
            values.put("id", list.get(i).getSymptom_ID());
            values.put("date", list.get(i).getDate());
            values.put("level", list.get(i).getLevel());

            // Updating Row
            db.update("Symptom", values, where, whereArgs);
            values.clear();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Symptom rows and notes go into one transaction, so they are committed together. Rows with
     * clashing keys replace the stored ones. dateList and noteList are read as parallel lists by
     * index, so noteList needs at least as many entries as dateList.
     */
    public void insertRecordAndNoteBatch(ArrayList<Symptom> list, ArrayList<Long> dateList, ArrayList<String> noteList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        for (int i = 0; i < list.size(); i++) {
            // Storing each symptom in HelperDB
            values.put("id", list.get(i).getSymptom_ID());
            values.put("date", list.get(i).getDate());
            values.put("level", list.get(i).getLevel());

            // Inserting Row
            db.insertWithOnConflict("Symptom", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            values.clear();
        }

        for (int i = 0; i < dateList.size(); i++) {
            // Storing each note in HelperDB
            values.put("date", dateList.get(i));
            values.put("note", noteList.get(i));
            db.insertWithOnConflict("SymptomNote", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            values.clear();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public void deleteRecordAndNote(long date) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String where = "date= ?";

        // Removes the rows of every symptom at exactly this date, then the note with the same
        // date. These are two separate statements, not one transaction.
        db.delete("Symptom", where, new String[]{String.valueOf(date)});

        db.delete("SymptomNote", where, new String[]{String.valueOf(date)});

        db.close();
    }

    public void insertNote(long dateToInsert, String note) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Storing each note in HelperDB
        values.put("date", dateToInsert);
        values.put("note", note);
        // A plain insert. Changing a note for a date that already has one goes through updateNote.
        db.insert("SymptomNote", null, values);
        db.close();
    }

    public void updateNote(long dateToInsert, String note) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Storing each note in HelperDB
        values.put("date", dateToInsert);
        values.put("note", note);

        String where = "date= ?";

        // Rewrites every note row stored at this exact date. It adds no row if none exists.
        db.update("SymptomNote", values, where, new String[]{String.valueOf(dateToInsert)});

        db.close();
    }

    /**
     * DATE
     */

    // Returns the first date from the given one on that has no records
    public long getDateUnique(long dateToFixAt) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Steps the date up by one until no Symptom row uses it. For example, if rows exist at
        // 1000 and 1001, an input of 1000 returns 1002. An unused input comes back unchanged.
        long date = dateToFixAt;
        int m = zero;
        do {
            m = (int) DatabaseUtils.queryNumEntries(db, "Symptom",
                    "date=?",
                    new String[]{String.valueOf(date)});

            if (m > 0) {
                date = date + 1;
            }
        } while (m > 0);
        db.close();
        return date;
    }

    /**
     * Notes
     */

    public ArrayList<String> getNoteFromDateToDate(long startDate, long endDate) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Both bounds are inclusive, and notes come back in date order without their dates.
        // getNoteObjectFromDateToDate keeps each date beside its note.
        String selectQuery = "SELECT  note FROM SymptomNote WHERE date>=? AND date<=? ORDER BY date";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        ArrayList<String> list = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                String note = c.getString(c.getColumnIndex("note"));
                list.add(note);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return list;
    }

    public ArrayList<Note> getNoteObjectFromDateToDate(long startDate, long endDate) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT  note,date FROM SymptomNote WHERE date>=? AND date<=? ORDER BY date";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        ArrayList<Note> list = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Note note = new Note(c.getString(c.getColumnIndex("note")),
                        c.getLong(c.getColumnIndex("date")));
                list.add(note);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return list;
    }

    public String getNoteByDate(long dateToFixAt) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT  note FROM SymptomNote WHERE date=?";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(dateToFixAt)});
        // If several rows share the date, the loop leaves the last one read. With no row the
        // result is "".
        String note = "";
        if (c.moveToFirst()) {
            do {
                note = c.getString(c.getColumnIndex("note"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return note;
    }

    /**
     * Records
     */


    public ArrayList<Long> getAllDates() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // DISTINCT gives each date once, however many symptom rows it has, sorted ascending.
        // addSymptomLabel uses this list to backfill.
        String selectQuery = "select DISTINCT date from Symptom ORDER BY date";
        Cursor c = db.rawQuery(selectQuery, null);

        ArrayList<Long> list = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                list.add(c.getLong(c.getColumnIndex("date")));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return list;
    }

    public ArrayList<Symptom> getRecordsAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "select * from Symptom ORDER BY date";
        Cursor c = db.rawQuery(selectQuery, null);

        ArrayList<Symptom> list = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                Symptom symptom = new Symptom(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("level")),
                        c.getLong(c.getColumnIndex("date")));
                list.add(symptom);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return list;
    }

    // Get total number of entries in Symptom table
    public int getRowCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Counts raw rows, unlike getNumberOfRecords, which divides by the label count.
        int numberOfEntries = (int) DatabaseUtils.queryNumEntries(db, "Symptom");
        db.close();
        return numberOfEntries;
    }

    public boolean zeroEntries() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Same count as getRowCount, used as a yes or no test before backfilling and before
        // computing a date span.
        int numberOfEntries = (int) DatabaseUtils.queryNumEntries(db, "Symptom");
        db.close();
        if (numberOfEntries == 0) {
            return true;
        } else {
            return false;
        }
    }

    public int getNumberOfRecordsFromDateToDate(long startDate, long endDate) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Both bounds are inclusive. Dividing the row count by the number of labels gives the
        // number of dates in range, assuming one row per label per date; for example, 12 rows and
        // 4 labels give 3.
        int numberOfEntries = (int) DatabaseUtils.queryNumEntries(db, "Symptom",
                "date>=? AND date<=?",
                new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        db.close();
        return numberOfEntries / getNumberOfSymptomLabels();
    }

    public int getNumberOfRecords() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int numberOfEntries = (int) DatabaseUtils.queryNumEntries(db, "Symptom");
        db.close();
        // Integer division of all rows by all labels, under the same one row per label per date
        // assumption. The label count is read after this handle is closed.
        return numberOfEntries / getNumberOfSymptomLabels();
    }

    // Returns the level of active symptom_ID entries for a specific day
    public ArrayList<Integer> getRecordLevelsByDateActive(long dateToFixAt) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Unlike getSymptomLabelsActive, this filters with the literal isactive = 1. Only levels
        // are returned, ordered by symptom id, so callers must rely on list position to know which
        // symptom each value belongs to.
        String selectQuery = "SELECT  Symptom.id,date,level FROM Symptom INNER JOIN SymptomLabel ON Symptom.id = SymptomLabel.id WHERE isactive = 1 AND date=? ORDER BY Symptom.id";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(dateToFixAt)});

        ArrayList<Integer> levelList = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                levelList.add(c.getInt(c.getColumnIndex("level")));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return levelList;
    }

    // Returns the level of symptom_ID entries for a specific day, ordered by symptom_ID
    public ArrayList<Integer> getRecordLevelsByDate(long dateToFixAt) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Includes inactive symptoms. The position in the list follows ascending symptom id.
        String selectQuery = "SELECT  id,date,level FROM Symptom WHERE date=? ORDER BY id";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(dateToFixAt)});

        ArrayList<Integer> levelList = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                levelList.add(c.getInt(c.getColumnIndex("level")));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return levelList;
    }

    public ArrayList<Symptom> getRecordsFromDateToDate(long startDate, long endDate) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Both bounds are inclusive, and rows of all symptoms are mixed, sorted by date only.
        String selectQuery = "SELECT  id,date,level FROM Symptom WHERE date>=? AND date<=? ORDER BY date";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        ArrayList<Symptom> list = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Symptom symptom = new Symptom();
                symptom.setSymptom_ID(c.getInt(c.getColumnIndex("id")));
                symptom.setDate(c.getLong(c.getColumnIndex("date")));
                symptom.setLevel(c.getInt(c.getColumnIndex("level")));
                list.add(symptom);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return list;
    }

    public ArrayList<Symptom> getRecordsByIdFromDateToDate(int id, long startDate, long endDate) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Both bounds are inclusive, and only rows of the given symptom are returned, oldest
        // first.
        String selectQuery = "SELECT  id,date,level FROM Symptom WHERE id=? AND date>=? AND date<=? ORDER BY date";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(startDate), String.valueOf(endDate)});

        ArrayList<Symptom> list = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                Symptom symptom = new Symptom();
                symptom.setSymptom_ID(c.getInt(c.getColumnIndex("id")));
                symptom.setDate(c.getLong(c.getColumnIndex("date")));
                symptom.setLevel(c.getInt(c.getColumnIndex("level")));
                list.add(symptom);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return list;
    }

    // Returns the average level for a specific symptom_ID between two dates
    // Result is rounded to the nearest number
    public int getAverageByIdFromDateToDate(int id, long startDate, long endDate) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The end bound is exclusive here (date<?), unlike the other range queries in this class,
        // which include endDate.
        String selectQuery = "SELECT  id,date,level FROM Symptom WHERE id=? AND date>=? AND date<?";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(startDate), String.valueOf(endDate)});

        int index = 0;
        double level = 0;
        if (c.moveToFirst()) {
            do {
                level = level + c.getInt(c.getColumnIndex("level"));
                index++;
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // The sum is a double, so dividing by the row count keeps the fraction. For example,
        // levels 2 and 3 give 2.5, which rounds to 3. With no rows this is 0.0/0, which is NaN,
        // and Math.round turns NaN into 0.
        level = level / index;
        return (int) (Math.round(level));
    }

    // Returns the average level of each active symptom between two dates
    // Result is rounded to the nearest number
    public ArrayList<Integer> getAverageFromDateToDateActive(long startDate, long endDate) {
        ArrayList<Integer> list = new ArrayList<>();
        // The active count is read before this method opens its handle. It sets how many slots the
        // result has.
        int numberActive = getNumberOfSymptomLabelsActive();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Both bounds are inclusive. Ordering by date, then id, puts each date's rows in one block
        // in symptom id order, which the slot arithmetic below relies on.
        String selectQuery = "SELECT  Symptom.id,date,level FROM Symptom INNER JOIN SymptomLabel ON Symptom.id = SymptomLabel.id WHERE isactive = 1 AND date>=? AND date<=? ORDER BY date, Symptom.id";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(startDate), String.valueOf(endDate)});

        // Create empty list
        for (int i = 0; i < numberActive; i++) {
            list.add(0);
        }

        // Sum up the levels per active symptom
        int index = 0;
        if (c.moveToFirst()) {
            do {
                // Each row is added to slot index % numberActive. This only works if every date
                // has exactly one row per active symptom; the rows of a date come in symptom id
                // order. For example, with 3 active symptoms, rows 0,1,2,3,4,5 go to slots
                // 0,1,2,0,1,2.
                list.set(index % numberActive, list.get(index % numberActive) + c.getInt(c.getColumnIndex("level")));
                index++;

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // No matching rows returns an empty list rather than a list of zeros.
        if (index == 0) {
            list.clear();
            return list;
        } else {
            // The number of rows divided by the number of active symptoms gives the number of
            // dates. For example, 6 rows with 3 active symptoms give 2 dates; sums of 4, 3 and 6
            // then average to 2, 2 and 3, since 1.5 rounds up with Math.round.
            index = index / numberActive;
            for (int i = 0; i < list.size(); i++) {
                list.set(i, Math.round((float) list.get(i) / (float) index));

            }
            return list;
        }
    }

    // Returns the most recent symptom_ID entry
    public Symptom getRecordMostRecent(int idToFixAt) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Sorting by date descending with LIMIT 1 gives at most one row. The result is null when
        // the symptom has no records.
        String selectQuery = "SELECT  id,date,level FROM Symptom WHERE id=? ORDER BY date DESC LIMIT 1";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(idToFixAt)});

        Symptom symptom = null;
        if (c.moveToFirst()) {
            do {
                symptom = new Symptom();
                symptom.setSymptom_ID(c.getInt(c.getColumnIndex("id")));
                symptom.setDate(c.getLong(c.getColumnIndex("date")));
                symptom.setLevel(c.getInt(c.getColumnIndex("level")));

            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return symptom;
    }

    public long getDateOfFirstRecord() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only rows of HelperSymptom.overallSymptomId are searched, and the oldest one is taken.
        String selectQuery = "SELECT  id,date,level FROM Symptom WHERE id=? ORDER BY date LIMIT 1";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(HelperSymptom.overallSymptomId)});
        Symptom symptom = null;
        if (c.moveToFirst()) {
            do {
                symptom = new Symptom();
                symptom.setSymptom_ID(c.getInt(c.getColumnIndex("id")));
                symptom.setDate(c.getLong(c.getColumnIndex("date")));
                symptom.setLevel(c.getInt(c.getColumnIndex("level")));

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // Returns 0 when that symptom has no records. getDefaultDateRangeNumber checks zeroEntries
        // before calling this method.
        if(symptom == null) {
            return 0;
        }
        return symptom.getDate();
    }

}
