// Stand-in for the Firebase Realtime Database's DataSnapshot, written for this project because
// that library is not available here. It is an immutable copy of one node of the stand-in
// database's tree. getChildren() iterates in Firebase's key order (keys that are 32-bit integers
// first, numerically, then the other keys as strings); getValue(Class) builds the object back
// through its no-arg constructor and setters, converting numbers to the setter's parameter type.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The last part of this node's path (null for the root). */
    public String getKey() {
        return key;
    }

    /** True when the node holds any data. */
    public boolean exists() {
        return value != null;
    }

    /** The children of this node, in Firebase's key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            for (String childKey : ValueMapper.sortedKeys(map)) {
                children.add(new DataSnapshot(childKey, map.get(childKey)));
            }
        }
        return children;
    }

    /**
     * The node as plain Java values: String, Long, Double, Boolean, Map&lt;String, Object&gt;, or a
     * List when the keys are array indices; null when the node does not exist.
     */
    public Object getValue() {
        return ValueMapper.toPlain(value);
    }

    /** The node converted to the given class (a bean, String, number, Boolean, Map or List). */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ValueMapper.fromTree(value, valueType);
    }
}
