// Stand-in for the Firebase Remote Config client and its service. The service's values live in a
// static map that is empty unless a test sets them; the client keeps defaults, the last fetched
// values and the active values. Defaults and fetches take effect when their task completes, which
// is posted to the main looper, never inside the call; activation is local, so it takes effect at
// once and only its task completes later. The fetch interval is not modelled: every fetch reads
// the service.
// Test control (not part of the real API): setServerValue(key, value) and resetServer().
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class FirebaseRemoteConfig {

    private static final Map<String, Object> SERVER_VALUES = new HashMap<>();
    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();
    // Values from the last fetch not yet activated; null when there are none.
    private Map<String, Object> fetched;
    private final Map<String, Object> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        // Needs no initialized FirebaseApp, unlike the real client.
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Test control: the value the service will hand out for key from the next fetch on. */
    public static synchronized void setServerValue(String key, Object value) {
        SERVER_VALUES.put(key, value);
    }

    /** Test control: clears the service's values and the client's fetched and active values. */
    public static synchronized void resetServer() {
        SERVER_VALUES.clear();
        FirebaseRemoteConfig config = getInstance();
        config.fetched = null;
        config.active.clear();
    }

    /** Replaces the defaults. */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        Map<String, Object> copy = new HashMap<>(defaultsMap);
        return complete(() -> {
            defaults.clear();
            defaults.putAll(copy);
            return null;
        });
    }

    /** Reads the service's current values into the fetched set. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return complete(() -> {
            fetched = new HashMap<>(SERVER_VALUES);
            return null;
        });
    }

    /** Makes the fetched values active; false when there was nothing new to activate. */
    public Task<Boolean> activate() {
        boolean activated;
        synchronized (FirebaseRemoteConfig.class) {
            activated = fetched != null;
            if (activated) {
                active.clear();
                active.putAll(fetched);
                fetched = null;
            }
        }
        return complete(() -> activated);
    }

    /** The active value, else the default, else false; values not "true"/"false" are skipped. */
    public boolean getBoolean(String key) {
        synchronized (FirebaseRemoteConfig.class) {
            Boolean value = asBoolean(active.get(key));
            if (value == null) {
                value = asBoolean(defaults.get(key));
            }
            return value != null && value;
        }
    }

    private static Boolean asBoolean(Object value) {
        if (value == null) {
            return null;
        }
        String text = String.valueOf(value);
        // Only "true" and "false" count here; the real client also accepts 1, t, yes, y, on and
        // their false forms.
        if (text.equalsIgnoreCase("true")) {
            return true;
        }
        if (text.equalsIgnoreCase("false")) {
            return false;
        }
        return null;
    }

    /** Posts the work to the main looper and completes the task with its result there. */
    private static <T> Task<T> complete(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            T result;
            synchronized (FirebaseRemoteConfig.class) {
                try {
                    result = work.call();
                } catch (Exception e) {
                    source.setException(e);
                    return;
                }
            }
            source.setResult(result);
        });
        return source.getTask();
    }
}
