// Stand-in for the Firebase Realtime Database client: an in-memory tree shared by the process.
// Inner nodes are TreeMaps keyed by child name, leaves are the values as written. It also keeps
// the value-listener registrations and posts their snapshots to the main looper.
// Test control (not part of the real API): resetForTest(), setReadsDeniedForTest(boolean) and
// setOfflineForTest(boolean).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    // The whole database; guarded by LOCK together with the registrations.
    static final Object LOCK = new Object();
    private static final TreeMap<String, Object> ROOT = new TreeMap<>();
    private static final List<Registration> REGISTRATIONS = new ArrayList<>();
    private static boolean readsDenied;
    private static boolean offline;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        // Needs no initialized FirebaseApp and checks no path characters, unlike the real client.
        return new DatabaseReference(segments(path));
    }

    /** Test control: empties the database and drops every listener registration. */
    public static void resetForTest() {
        synchronized (LOCK) {
            ROOT.clear();
            for (Registration registration : REGISTRATIONS) {
                registration.active = false;
            }
            REGISTRATIONS.clear();
            readsDenied = false;
            offline = false;
        }
    }

    /**
     * Test control: while offline, no snapshot reaches a listener; back online, every listener
     * still registered gets the current value, as after a reconnect.
     */
    public static void setOfflineForTest(boolean isOffline) {
        synchronized (LOCK) {
            offline = isOffline;
            if (!offline) {
                for (Registration registration : REGISTRATIONS) {
                    deliver(registration);
                }
            }
        }
    }

    /** Test control: while set, new listeners are cancelled with a permission error. */
    public static void setReadsDeniedForTest(boolean denied) {
        synchronized (LOCK) {
            readsDenied = denied;
        }
    }

    /** One addValueEventListener call; stays active until removeEventListener. */
    static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    static List<String> segments(String path) {
        List<String> result = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                result.add(part);
            }
        }
        return result;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Registers a listener and posts the current value of its path. */
    static void addRegistration(List<String> path, ValueEventListener listener) {
        synchronized (LOCK) {
            if (readsDenied) {
                // As the real client does when a read is refused, the listener is cancelled.
                DatabaseError error = new DatabaseError(DatabaseError.PERMISSION_DENIED,
                        "Permission denied");
                post(() -> listener.onCancelled(error));
                return;
            }
            Registration registration = new Registration(path, listener);
            REGISTRATIONS.add(registration);
            deliver(registration);
        }
    }

    /** Deactivates every registration of this listener on this path. */
    static void removeRegistrations(List<String> path, ValueEventListener listener) {
        synchronized (LOCK) {
            for (int i = REGISTRATIONS.size() - 1; i >= 0; i--) {
                Registration registration = REGISTRATIONS.get(i);
                if (registration.listener == listener && registration.path.equals(path)) {
                    registration.active = false;
                    REGISTRATIONS.remove(i);
                }
            }
        }
    }

    /** Writes value (null deletes) at path; call with LOCK held. */
    static void write(List<String> path, Object value) {
        Object stored = value instanceof Map ? copyIn((Map<?, ?>) value) : value;
        if (path.isEmpty()) {
            ROOT.clear();
            // A leaf written to the root is dropped and leaves the root empty; the real database
            // stores it.
            if (stored instanceof TreeMap) {
                ROOT.putAll(asNode(stored));
            }
            return;
        }
        if (stored == null) {
            delete(path);
            return;
        }
        TreeMap<String, Object> node = ROOT;
        for (String key : path.subList(0, path.size() - 1)) {
            Object next = node.get(key);
            if (!(next instanceof TreeMap)) {
                // A leaf (or nothing) on the way down becomes an inner node.
                next = new TreeMap<String, Object>();
                node.put(key, next);
            }
            node = asNode(next);
        }
        node.put(path.get(path.size() - 1), stored);
    }

    /** Removes the node at path and prunes parents left empty. */
    private static void delete(List<String> path) {
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> node = ROOT;
        for (String key : path.subList(0, path.size() - 1)) {
            Object next = node.get(key);
            if (!(next instanceof TreeMap)) {
                return;
            }
            parents.add(node);
            node = asNode(next);
        }
        node.remove(path.get(path.size() - 1));
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    /**
     * After one write touching the given paths, posts one fresh snapshot to every listener whose
     * path is at, above or below any of them. Call with LOCK held.
     */
    static void notifyChange(List<List<String>> changedPaths) {
        // Fires even when the value did not change; the real client raises value events only when
        // the data differs.
        for (Registration registration : REGISTRATIONS) {
            for (List<String> changed : changedPaths) {
                if (isPrefix(changed, registration.path) || isPrefix(registration.path, changed)) {
                    deliver(registration);
                    break;
                }
            }
        }
    }

    /** Takes the snapshot now, delivers it later unless the registration was removed meanwhile. */
    private static void deliver(Registration registration) {
        // Offline, even local writes reach no listener here; the real client still raises events
        // for them from its cache.
        if (offline) {
            return;
        }
        String key = registration.path.isEmpty()
                ? null : registration.path.get(registration.path.size() - 1);
        DataSnapshot snapshot = new DataSnapshot(key, copyOut(descend(ROOT, registration.path)));
        post(() -> {
            if (registration.active) {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    /** The node at path below node, or null where the path leaves the tree. */
    static Object descend(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof TreeMap)) {
                return null;
            }
            node = asNode(node).get(key);
        }
        return node;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /** Deep copy of a written map: nested maps become TreeMaps; null and empty children drop. */
    private static TreeMap<String, Object> copyIn(Map<?, ?> map) {
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                value = copyIn((Map<?, ?>) value);
            }
            if (value != null) {
                copy.put(String.valueOf(entry.getKey()), value);
            }
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Deep copy of a stored node for a snapshot. */
    static Object copyOut(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : asNode(node).entrySet()) {
            copy.put(entry.getKey(), copyOut(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> asNode(Object node) {
        return (TreeMap<String, Object>) node;
    }
}
