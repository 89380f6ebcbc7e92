// Stand-in for the Firebase Realtime Database's DatabaseReference, written for this project
// because that library is not available here. A reference is a path in the in-process tree kept
// by the stand-in FirebaseDatabase. setValue converts the value at once, as Firebase does (bean
// getters become keys, lists become maps keyed "0", "1", ..., null removes) and stores it
// synchronously; single-value listeners get a snapshot of the node posted to the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /** The child at a relative, slash-separated path. */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> segments = new ArrayList<>(Arrays.asList(path));
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            ValueMapper.checkKey(segment);
            segments.add(segment);
        }
        return new DatabaseReference(database, segments.toArray(new String[0]));
    }

    /**
     * Replaces the value at this path. A null value (or one that converts to nothing, such as an
     * empty map) removes the node; parents left empty are removed too.
     */
    public Task<Void> setValue(Object value) {
        Object converted = ValueMapper.toTree(value);
        synchronized (database.lock) {
            if (converted == null) {
                remove();
            } else {
                write(converted);
            }
        }
        return Tasks.forResult(null);
    }

    /** Calls back once, on the main thread, with a snapshot of this node. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    private DataSnapshot snapshot() {
        synchronized (database.lock) {
            Object node = database.root.isEmpty() ? null : database.root;
            for (String segment : path) {
                if (!(node instanceof Map)) {
                    node = null;
                    break;
                }
                node = ((Map<?, ?>) node).get(segment);
            }
            return new DataSnapshot(path.length == 0 ? null : path[path.length - 1],
                    ValueMapper.copy(node));
        }
    }

    @SuppressWarnings("unchecked")
    private void write(Object converted) {
        if (path.length == 0) {
            Map<String, Object> newRoot = new TreeMap<>();
            if (converted instanceof Map) {
                newRoot.putAll((Map<String, Object>) converted);
            }
            // A leaf at the root is not kept: the root is always a map here.
            database.root = newRoot;
            return;
        }
        Map<String, Object> node = database.root;
        for (int i = 0; i < path.length - 1; i++) {
            Object next = node.get(path[i]);
            if (!(next instanceof Map)) {
                next = new TreeMap<String, Object>();
                node.put(path[i], next);
            }
            node = (Map<String, Object>) next;
        }
        node.put(path[path.length - 1], converted);
    }

    @SuppressWarnings("unchecked")
    private void remove() {
        if (path.length == 0) {
            database.root = new TreeMap<>();
            return;
        }
        List<Map<String, Object>> chain = new ArrayList<>();
        Map<String, Object> node = database.root;
        chain.add(node);
        for (int i = 0; i < path.length - 1; i++) {
            Object next = node.get(path[i]);
            if (!(next instanceof Map)) {
                return;
            }
            node = (Map<String, Object>) next;
            chain.add(node);
        }
        node.remove(path[path.length - 1]);
        // Firebase keeps no empty nodes: drop parents that became empty.
        for (int i = chain.size() - 1; i > 0; i--) {
            if (chain.get(i).isEmpty()) {
                chain.get(i - 1).remove(path[i - 1]);
            } else {
                break;
            }
        }
    }
}
