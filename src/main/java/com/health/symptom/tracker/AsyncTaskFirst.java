/*
 * Uploads the local SQL symptom records and labels to the Firebase Realtime Database for the
 * signed-in user. It then checks connectivity and starts a download chain that continues in
 * AsyncTaskSecond and AsyncTaskThird. doInBackground does the uploads and the ping off the main
 * thread. onPostExecute either reads labels/<uid> or, with no connection, unlocks the window,
 * cancels the shared progress dialog and shows a toast. The activity and dialog are passed along
 * the chain, and whichever stage ends it clears FLAG_NOT_TOUCHABLE and cancels the dialog.
 */
package com.health.symptom.tracker;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.util.ArrayList;

public class AsyncTaskFirst extends AsyncTask<Void, Void, Void> {

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReferenceUsers;
    private DatabaseReference databaseReferenceLabels;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser user;
    private DelayedProgressDialog progressDialog;
    private Activity activity;
    private SymptomRepo repo;
    private ArrayList<Symptom>symptomArrayList;
    private ArrayList<String>noteArrayList;
    private boolean internetAvailable;

    /**
     * Firebase references and the current user are captured here, so a user must be signed in when
     * the task is built; every later uid lookup uses this captured user.
     */
    public AsyncTaskFirst(Activity a,DelayedProgressDialog progressDialog){
        this.activity = a;
        this.progressDialog = progressDialog;
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReferenceUsers = firebaseDatabase.getReference("users");
        databaseReferenceLabels = firebaseDatabase.getReference("labels");
        firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.getCurrentUser();
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // Records must be uploaded first because moveRecordsFromSqlToFirebase creates repo, which
        // moveLabelsFromSqlToFirebase reads.
        moveRecordsFromSqlToFirebase();
        moveLabelsFromSqlToFirebase();
        // The result is kept in a field because onPostExecute, which runs on the main thread,
        // chooses the next stage from it.
        internetAvailable = isInternetAvailable();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The ping ran in the background. When it failed, the window is unlocked here because no
        // later stage will run.
        if(internetAvailable)
        moveLabelsFromFirebaseToSql();
        else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.cancel();
            Toast.makeText(activity, activity.getString(R.string.no_internet_connection_msg), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onProgressUpdate(Void... values) {

    }
    private void moveLabelsFromFirebaseToSql() {
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                new AsyncTaskSecond(activity, progressDialog, dataSnapshot).execute();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // No later stage will run, so the window and the dialog are released here.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressDialog.cancel();
                Toast.makeText(activity, activity.getString(R.string.could_not_sync_msg), Toast.LENGTH_LONG).show();
            }
        };
        // Reads labels/<uid> once; a successful read, even of an empty node, passes the snapshot
        // to AsyncTaskSecond, which continues the chain.
        databaseReferenceLabels.child(user.getUid()).addListenerForSingleValueEvent(valueEventListener);
    }

    public void moveRecordsFromSqlToFirebase() {
        repo = new SymptomRepo(activity);
        // With no local entries nothing is uploaded, but repo is already set for the label upload
        // that follows.
        if(repo.zeroEntries()){
            return;
        }
        long dateStart = repo.getDateOfFirstRecord();
        long dateEnd = System.currentTimeMillis();
        symptomArrayList = repo.getRecordsFromDateToDate(dateStart,dateEnd);
        noteArrayList = repo.getNoteFromDateToDate(dateStart,dateEnd);
        ArrayList<JSONSymptom> jsonSymptomArrayList = new ArrayList<>();
        // k walks symptomArrayList and numberOfNotes walks noteArrayList, so the rows must come
        // grouped as max rows per date, with one note per group in the same order. For example,
        // max 3 and six rows give two records: rows 0-2 with note 0, and rows 3-5 with note 1.
        int k = 0;
        int max = repo.getNumberOfSymptomLabels();
        int numberOfNotes = 0;
        while(k<symptomArrayList.size()){
            JSONRecord jsonRecord = new JSONRecord();
            jsonRecord.setDate(symptomArrayList.get(k).getDate());
            jsonRecord.setNote(noteArrayList.get(numberOfNotes++));
            jsonSymptomArrayList.clear();
            for(int i =0;i<max;i++){
                // k advances inside the inner loop, so each outer pass consumes exactly max rows.
                jsonSymptomArrayList.add(new JSONSymptom(symptomArrayList.get(k).getSymptom_ID(),symptomArrayList.get(k++).getLevel()));
            }
            jsonRecord.setSymptomMapWithArrayList(jsonSymptomArrayList);
            insertRecord(jsonRecord);
        }
    }
    private void moveLabelsFromSqlToFirebase(){
        ArrayList<SymptomLabel> arrayListSymptomsLabel = repo.getSymptomLabels();
        for(int i = 0;i<arrayListSymptomsLabel.size();i++){
            JSONSymptomLabel jsonSymptomLabel = new JSONSymptomLabel(arrayListSymptomsLabel.get(i).getSymptomID(),arrayListSymptomsLabel.get(i).getSymptomIDLabel(),arrayListSymptomsLabel.get(i).getIsActive());
            insertSymptomLabel(jsonSymptomLabel);
        }

    }

    public void insertRecord(JSONRecord jsonRecord){
        // Each record is written under users/<uid>/<date as a decimal string>, so setValue
        // replaces any record already stored for the same date.
        databaseReferenceUsers.child(user.getUid()).child(Long.toString(jsonRecord.getDate())).setValue(jsonRecord);
    }
    public void insertSymptomLabel(JSONSymptomLabel symptomLabel){
        // Labels go to labels/<uid>/<symptom ID>, one node per label ID.
        databaseReferenceLabels.child(user.getUid()).child(""+symptomLabel.getSymptom_ID()).setValue(symptomLabel);
    }

    public static boolean isInternetAvailable(){

        Runtime runtime = Runtime.getRuntime();
        try {

            // The command can be overridden with the system property symptom.tracker.ping; by
            // default it sends a single ping packet.
            Process ipProcess = runtime.exec(System.getProperty("symptom.tracker.ping", "/system/bin/ping -c 1 8.8.8.8"));
            int exitValue = ipProcess.waitFor();
            // Only a zero exit status counts as online; IO and interrupt failures fall through to
            // false.
            return (exitValue == 0);
        } catch (IOException e)          { }
        catch (InterruptedException e) { }

        return false;
    }

}
