/*
 * Final stage of the sync chain. It turns each record under users/<uid> into rows for local SQL
 * and writes them in one batch. Then it clears FLAG_NOT_TOUCHABLE, cancels the shared dialog and
 * shows a success toast.
 */
package com.health.symptom.tracker;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AsyncTaskThird extends AsyncTask<Void, Void, Void> {

    private Activity activity;
    private DelayedProgressDialog progressDialog;
    private DataSnapshot dataSnapshot;
    private SymptomRepo repo;
    private JSONRecord jsonRecord;
    private ArrayList<Symptom> symptomArrayList;
    private ArrayList<String> noteArrayList;
    private ArrayList<Long> dateArrayList;
    private final int levelZero = 0;

    public AsyncTaskThird(Activity a,
                          DelayedProgressDialog progressDialog,
                          DataSnapshot dataSnapshot){
        this.activity = a;
        this.progressDialog = progressDialog;
        this.dataSnapshot = dataSnapshot;
        repo = new SymptomRepo(activity);
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        if (dataSnapshot.exists()) {
            symptomArrayList = new ArrayList<>();
            noteArrayList = new ArrayList<>();
            dateArrayList = new ArrayList<>();
            // Three lists grow side by side: one date and one note per record, plus that record's
            // symptom rows padded up to the label count.
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                jsonRecord = postSnapshot.getValue(JSONRecord.class);
                symptomArrayList.addAll(convertMapToArrayList(jsonRecord));
                noteArrayList.add(jsonRecord.getNote());
                dateArrayList.add(jsonRecord.getDate());
            }
            repo.insertRecordAndNoteBatch(symptomArrayList,dateArrayList,noteArrayList);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Reached whether or not the node existed, so an account with no remote records also
        // reports success.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressDialog.cancel();
        Toast.makeText(activity, activity.getString(R.string.synchronization_sucessful_msg), Toast.LENGTH_LONG).show();
    }
    @Override
    protected void onProgressUpdate(Void... values) {

    }

    private ArrayList<Symptom> convertMapToArrayList(JSONRecord jsonRecord){
        ArrayList<Symptom> symptoms = new ArrayList<>();
        Map<String, Integer> map = jsonRecord.getSymptomMap();
        // The i-th key and the i-th value match because keySet and values of one unchanged map
        // iterate in the same order.
        List<Integer> listValues =  new ArrayList(map.values());
        List<String> listKeys = new ArrayList(map.keySet());
        long date = jsonRecord.getDate();
        for(int i=0;i<map.size();i++){
            // The symptom ID is the integer after the first two characters of each key.
            symptoms.add(new Symptom(Integer.parseInt(listKeys.get(i).substring(2)) ,listValues.get(i) ,date));
        }
        int max = repo.getNumberOfSymptomLabels();
        // Padding IDs count up from the number of entries present, not from the missing IDs: with
        // two entries and four labels, IDs 2 and 3 are added at level zero.
        int k = symptoms.size();
        while(symptoms.size()<max){
            symptoms.add(new Symptom(k,levelZero,date));
            k++;
        }

        Collections.sort(symptoms);
        return symptoms;
    }
}
