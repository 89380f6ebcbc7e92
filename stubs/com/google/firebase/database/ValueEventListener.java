// Stand-in for the Firebase Realtime Database's ValueEventListener
// (com.google.firebase:firebase-database), written for this project because that library is not
// available here. Callbacks run on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
