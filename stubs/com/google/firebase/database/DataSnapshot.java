// Stand-in for the Firebase Realtime Database snapshot: an immutable deep copy of one node of the
// in-memory tree, taken when the change happened. Children come in key order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final String key;
    // A TreeMap for an inner node, the stored value for a leaf, null when the node is missing.
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof TreeMap) {
            for (Map.Entry<String, Object> entry : FirebaseDatabase.asNode(value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** The snapshot of a descendant (slash-separated path); its value is null if it is missing. */
    public DataSnapshot child(String path) {
        List<String> segments = FirebaseDatabase.segments(path);
        Object node = FirebaseDatabase.descend(value, segments);
        String childKey = segments.isEmpty() ? key : segments.get(segments.size() - 1);
        return new DataSnapshot(childKey, node);
    }

    /** The leaf value as written, a Map copy for an inner node, or null when missing. */
    public Object getValue() {
        // Leaves keep the type they were written with; the real client returns whole numbers as
        // Long.
        return FirebaseDatabase.copyOut(value);
    }
}
