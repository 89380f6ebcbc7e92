// Stand-in for the Firebase Realtime Database's FirebaseDatabase
// (com.google.firebase:firebase-database), written for this project because that library is not
// available here. It is a small working replacement for the server: one tree of values (nested
// maps whose leaves are String, Long, Double and Boolean) kept in the process for the life of the
// JVM. Clear it with getInstance().getReference().setValue(null).
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Guards the tree. */
    final Object lock = new Object();

    /** The root node: a map of the top-level children (empty when the database is empty). */
    Map<String, Object> root = new TreeMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    /** The node at a slash-separated path, e.g. "users" or "users/abc". */
    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
