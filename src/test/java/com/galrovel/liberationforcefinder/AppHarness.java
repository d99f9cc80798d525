package com.galrovel.liberationforcefinder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared set-up for the app's tests: a fresh world for each test (the app's static flags and the
 * stand-ins' process-wide state), a device on Wi-Fi, and small helpers to drive MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppHarness {

    Context context;

    @Before
    public void freshWorld() {
        // Static fields outlive a single test in the same process, so each is reset here.
        MainActivity.activeBeaconAutomatons = false;
        MainActivity.activeBeaconTerminids = false;
        MainActivity.activeBeaconIlluminate = false;
        MainActivity.finishedAutomatonsCheck = false;
        // The database, remote config, store, ad-load and consent state are process-wide and are
        // reset the same way.
        FirebaseDatabase.resetForTest();
        FirebaseRemoteConfig.resetServer();
        BillingClient.resetStoreForTest();
        MobileAds.setLoadsFailForTest(false);
        UserMessagingPlatform.setConsentRequiredForTest(false);
        context = RuntimeEnvironment.getApplication();
        // Every test starts online; tests that need another network change the transports
        // themselves.
        setTransports(NetworkCapabilities.TRANSPORT_WIFI);
    }

    void setTransports(int... transports) {
        // Replaces the active network's capabilities with exactly the given transports. With no
        // argument, the network has none.
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) {
            shadowOf(capabilities).addTransportType(transport);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** MainActivity as the host starts it. */
    MainActivity launch() {
        // setup() runs create, start and resume; posted work still waits for idle().
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** MainActivity just created, before any posted answer has arrived. */
    MainActivity created() {
        // Only onCreate has run.
        return Robolectric.buildActivity(MainActivity.class).create().get();
    }

    /** MainActivity once the database, billing, ads and the FAB's first check have answered. */
    MainActivity ready() {
        MainActivity activity = launch();
        // These tests treat 1.5 s as enough for every delayed start-up answer.
        idle(1.5);
        return activity;
    }

    static void idle(double seconds) {
        // Advances the main looper's clock and runs what falls due. 1.5 becomes 1500 ms, and
        // fractions of a millisecond are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    static AlertDialog latestDialog() {
        // The latest dialog shown, even if already dismissed, so tests check isShowing(). It is
        // null if none was shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Lets the click's posted work run before the test looks.
        idle(0.5);
    }

    String string(int id, Object... args) {
        return context.getString(id, args);
    }

    /** Writes a beacon as another device (or this one) would. */
    static void writeBeacon(String type, String key, String name, String code, Object level, Object mic) {
        Map<String, Object> beacon = new HashMap<>();
        beacon.put("playerName", name);
        beacon.put("code", code);
        beacon.put("minLevel", level);
        beacon.put("platform", "Desktop");
        beacon.put("micRequired", mic);
        // updateChildren merges, so a second write to the same key adds fields. Level and mic are
        // untyped so tests can store values of the wrong type.
        FirebaseDatabase.getInstance().getReference(type).child(key).updateChildren(beacon);
    }

    /** Stores the device id row that MainActivity would otherwise make on its first run. */
    void storeDeviceId(String deviceId) {
        // Must run before the activity starts, so the app reads this id instead of making one.
        DataHandler db = new DataHandler(context);
        db.open();
        db.insertNewDeviceId(deviceId);
        db.close();
    }

    /** The ads_removed_sub flag of the row that the app reads. */
    int storedAdsRemoved() {
        DataHandler db = new DataHandler(context);
        db.open();
        Cursor cursor = db.getPurchases();
        // Reads the first row only; an empty table makes getInt throw.
        cursor.moveToFirst();
        int flag = cursor.getInt(cursor.getColumnIndexOrThrow("ads_removed_sub"));
        cursor.close();
        db.close();
        return flag;
    }

    /** The card at a list position, laid out as the screen would show it. */
    static View card(RecyclerView list, int position) {
        // At 720 by 4000 px every card of these short lists is laid out. Child index equals list
        // position only because nothing has scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Whether a visible TextView anywhere under view shows exactly this text. */
    static boolean shows(View view, String text) {
        // An invisible view hides its whole subtree, so the search stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the runtime class itself, not inherited
        // ones.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
