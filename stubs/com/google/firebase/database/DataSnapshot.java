// Stand-in for the Firebase Realtime Database's DataSnapshot, written for this project because
// that library is not available here. It holds one node of the stand-in database's tree;
// getValue(Class) builds the object back through its no-arg constructor and setters.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** True when the node holds any data. */
    public boolean exists() {
        return value != null;
    }

    /** The children of this node, in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ValueMapper.fromTree(value, valueType);
    }
}
