// Stand-in for the Firebase Realtime Database's FirebaseDatabase
// (com.google.firebase:firebase-database), written for this project because that library is not
// available here. It is a small working replacement for the server: one tree of values (nested
// maps whose leaves are String, Long, Double and Boolean) kept in the process for the life of the
// JVM.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The root node. */
    final Map<String, Object> root = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The top-level child with the given key. */
    public DatabaseReference getReference(String key) {
        return new DatabaseReference(root, Collections.singletonList(key));
    }
}
