// Stand-in for the Firebase Realtime Database reference: a path into the process-wide in-memory
// tree kept by FirebaseDatabase. Writes apply at once; listener snapshots and completions are
// posted to the main looper, never run inside the call.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        // Keys are not checked here; the real client throws on '.', '#', '$', '[' or ']'.
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.segments(pathString));
        return new DatabaseReference(childPath);
    }

    /** Sets each given child (a key may be a relative path); a null value deletes that child. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        synchronized (FirebaseDatabase.LOCK) {
            List<List<String>> changed = new ArrayList<>();
            // Overlapping keys apply in map order here; the real client rejects a key that is an
            // ancestor of another.
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                List<String> childPath = child(entry.getKey()).path;
                FirebaseDatabase.write(childPath, entry.getValue());
                changed.add(childPath);
            }
            FirebaseDatabase.notifyChange(changed);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        FirebaseDatabase.post(() -> source.setResult(null));
        return source.getTask();
    }

    public void removeValue(CompletionListener listener) {
        synchronized (FirebaseDatabase.LOCK) {
            FirebaseDatabase.write(path, null);
            FirebaseDatabase.notifyChange(Collections.singletonList(path));
        }
        if (listener != null) {
            FirebaseDatabase.post(() -> listener.onComplete(null, this));
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.addRegistration(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.removeRegistrations(path, listener);
    }
}
