// Stand-in for the Firebase Realtime Database's DatabaseError, written for this project because
// that library is not available here. The in-process stand-in database never fails, so nothing
// creates one; it exists for ValueEventListener.onCancelled.
package com.google.firebase.database;

public class DatabaseError {
}
