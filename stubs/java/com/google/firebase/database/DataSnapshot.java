// Stand-in for Firebase Realtime Database's snapshot (not the real SDK): an unchanging copy of one
// node of the in-memory tree (Map for a node; String, Long, Double or Boolean for a leaf).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String k : FirebaseDatabase.split(path)) node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        return new DataSnapshot(node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<String, Object>) value).values()) children.add(new DataSnapshot(child));
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return (T) FirebaseDatabase.fromTree(value, valueType);
    }
}
