/*
 * Second stage of the sync chain. It stores the Firebase labels snapshot handed over by
 * AsyncTaskFirst into local SQL in the background. Then, on the main thread, it reads users/<uid>
 * once and hands that snapshot to AsyncTaskThird. A failed read ends the chain by unlocking the
 * window, cancelling the shared dialog and showing a toast; on success that cleanup is left to
 * AsyncTaskThird.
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

import java.util.ArrayList;

public class AsyncTaskSecond extends AsyncTask<Void, Void, Void> {

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReferenceUsers;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser user;
    private ArrayList<SymptomLabel> symptomLabelArrayList;
    private JSONSymptomLabel jsonSymptomLabel;
    private SymptomRepo repo;
    private DataSnapshot dataSnapshot;
    private DelayedProgressDialog progressDialog;
    private Activity activity;

    /**
     * The snapshot is the result of the labels read; repo is opened here with the activity as
     * context.
     */
    public AsyncTaskSecond(Activity a,
                          DelayedProgressDialog progressDialog,
                          DataSnapshot dataSnapshot){
        this.activity = a;
        this.progressDialog = progressDialog;
        this.dataSnapshot = dataSnapshot;
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReferenceUsers = firebaseDatabase.getReference("users");
        firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.getCurrentUser();
        repo = new SymptomRepo(activity);
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // A missing node inserts nothing, yet onPostExecute still moves on to the record download.
        if (dataSnapshot.exists()) {
            symptomLabelArrayList = new ArrayList<>();
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                jsonSymptomLabel = postSnapshot.getValue(JSONSymptomLabel.class);
                // Each child node is mapped to a JSONSymptomLabel and rebuilt as a SymptomLabel,
                // with the label text passed before the ID.
                symptomLabelArrayList.add(new SymptomLabel(jsonSymptomLabel.getSymptom_IDLabel(),
                        jsonSymptomLabel.getSymptom_ID(),
                        jsonSymptomLabel.getIsActive()));
            }
            // All labels go to the repository in one call after the loop.
            repo.insertSymptomLabelArrayList(symptomLabelArrayList);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Starting the next read only here keeps label storage ahead of record storage.
        moveRecordsFromFirebaseToSql();
    }
    @Override
    protected void onProgressUpdate(Void... values) {

    }
    public void moveRecordsFromFirebaseToSql() {
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                new AsyncTaskThird(activity, progressDialog, dataSnapshot).execute();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // No later stage will run, so the window and the dialog are released here.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressDialog.cancel();
                Toast.makeText(activity, activity.getString(R.string.could_not_sync_msg), Toast.LENGTH_LONG).show();
            }
        };
        // The listener fires once with the whole users/<uid> subtree, which AsyncTaskFirst writes
        // as one child per record date.
        databaseReferenceUsers.child(user.getUid()).addListenerForSingleValueEvent(valueEventListener);
    }

}
