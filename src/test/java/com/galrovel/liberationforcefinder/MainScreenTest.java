/*
 * Exercises MainActivity's main screen: the first start and its single stored device id, how
 * beacons from the database are filtered, sorted and shown, switching tabs, live lists that keep
 * updating after a load would have timed out, the swipe reload with its progress dialog, and the
 * offline notice. Tests write beacons and switch the database between offline and denied reads
 * before or during a run, then wait on the main looper so that the posted answers arrive before
 * any assertion. The two private helpers resolve a colour resource and fire the swipe layout's
 * refresh listener directly.
 */
package com.galrovel.liberationforcefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** Jobs 1-4 and 15: the start, the beacon lists, the tabs, reloading and the offline notice. */
public class MainScreenTest extends AppHarness {

    @Test
    public void startsOnAutomatonsAndKeepsOneDeviceId() {
        // ready() waits until the database and the other services have answered, so the empty
        // lists have been decided.
        MainActivity activity = ready();

        assertEquals("Automatons", activity.getSupportActionBar().getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_layout_main);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Terminids", tabs.getTabAt(1).getText().toString());
        assertEquals("Illuminate", tabs.getTabAt(2).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_recycler_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_recycler_view_second).getVisibility());

        // The id is made on the first run; a second launch must read the same id back instead of
        // making a new one.
        String deviceId = activity.myDeviceId;
        assertEquals(30, deviceId.length());
        assertEquals(deviceId, launch().myDeviceId);
        // The database is opened read-only to check that exactly one settings row exists and that
        // it starts with ads_removed_sub at 0.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath("DigitalNFCardDB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor rows = db.rawQuery("SELECT device_id, ads_removed_sub FROM settings", null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(deviceId, rows.getString(0));
        assertEquals(0, rows.getInt(1));
        rows.close();
        db.close();
    }

    @Test
    public void listsBeaconsWithTheOwnBeaconFirst() {
        storeDeviceId("me");
        // Beacon "0" has a non-numeric level, "1" has no code and "2" has no name; only "0" and
        // the own beacon are expected in the list.
        writeBeacon("automatons", "0", "Joel", "ABCD-EFGH", "many", 1);
        writeBeacon("automatons", "1", "Nameless", null, 5, 0);
        writeBeacon("automatons", "2", null, "QWERTYU", 5, 0);
        // The string "yes" for the microphone is expected to show as "No", whereas the number 1
        // above shows as "Yes".
        writeBeacon("automatons", "me", "Me", "1234-5678", 20, "yes");
        FirebaseDatabase.getInstance().getReference("automatons").child("0").updateChildren(
                Collections.singletonMap("planet", "Malevelon Creek"));
        MainActivity activity = ready();

        RecyclerView list = activity.findViewById(R.id.recycler_automatons);
        // Two cards remain, which shows that beacons lacking a name or a code are left out.
        assertEquals(2, list.getAdapter().getItemCount());
        View own = card(list, 0);
        assertEquals("Me", text(own, R.id.beacon_item_pname));
        assertEquals("1234-5678", text(own, R.id.beacon_item_code));
        assertEquals("20+", text(own, R.id.beacon_item_min_level));
        assertEquals("Unknown", text(own, R.id.beacon_item_planet));
        assertEquals("Desktop", text(own, R.id.beacon_item_platform));
        assertEquals("No", text(own, R.id.beacon_item_mic));
        assertEquals(View.VISIBLE, own.findViewById(R.id.beacon_item_your).getVisibility());
        View other = card(list, 1);
        assertEquals("Joel", text(other, R.id.beacon_item_pname));
        // The level "many" is shown as "0+".
        assertEquals("0+", text(other, R.id.beacon_item_min_level));
        assertEquals("Malevelon Creek", text(other, R.id.beacon_item_planet));
        assertEquals("Yes", text(other, R.id.beacon_item_mic));
        assertEquals(View.GONE, other.findViewById(R.id.beacon_item_your).getVisibility());
        // Another device's beacon tints the icon on its player name red.
        int red = ContextCompat.getColor(context, R.color.colorRed);
        assertEquals(new PorterDuffColorFilter(red, PorterDuff.Mode.SRC_IN),
                ((TextView) other.findViewById(R.id.beacon_item_pname)).getCompoundDrawablesRelative()[0].getColorFilter());

        // An own beacon in the list shows the stop bar and its divider and raises the static flag
        // for this type.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_beacon_automatons).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_divider_automatons).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_recycler_view).getVisibility());
        assertTrue(MainActivity.activeBeaconAutomatons);
    }

    @Test
    public void tabsShowTheirListAndRecolourTheFab() {
        writeBeacon("terminids", "bug", "Hunter", "TTTT-TTTT", 3, 0);
        MainActivity activity = ready();
        TabLayout tabs = activity.findViewById(R.id.tab_layout_main);
        FloatingActionButton fab = activity.findViewById(R.id.fab);

        tabs.getTabAt(1).select();
        idle(0.5);
        // Each tab moves the navigation controller to its fragment and recolours the FAB's
        // background and icon.
        assertEquals(R.id.TerminidsFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(color(R.color.colorAccent), fab.getBackgroundTintList().getDefaultColor());
        assertEquals(color(R.color.colorPrimaryDark), fab.getImageTintList().getDefaultColor());
        RecyclerView terminids = activity.findViewById(R.id.recycler_terminids);
        assertEquals("Hunter", text(card(terminids, 0), R.id.beacon_item_pname));

        tabs.getTabAt(2).select();
        idle(0.5);
        assertEquals(R.id.IlluminateFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(color(R.color.colorIlluminate), fab.getBackgroundTintList().getDefaultColor());
        // The Illuminate list has no beacons, so the shared empty view is shown again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_recycler_view).getVisibility());

        tabs.getTabAt(0).select();
        idle(0.5);
        assertEquals(R.id.AutomatonsFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(color(R.color.colorRed), fab.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void listsStayLivePastTheLoadTimeout() {
        MainActivity activity = ready();
        TabLayout tabs = activity.findViewById(R.id.tab_layout_main);
        String[] types = {"automatons", "terminids", "illuminate"};
        int[] lists = {R.id.recycler_automatons, R.id.recycler_terminids, R.id.recycler_illuminate};
        for (int tab = 0; tab < 3; tab++) {
            tabs.getTabAt(tab).select();
            // 31 seconds is past the 30-second point at which the swipe reload below reports a
            // timeout; the list listener must still deliver a new beacon after it.
            idle(31);
            writeBeacon(types[tab], "late", "Late", "LLLL-LLLL", 1, 0);
            idle(0.5);
            assertEquals(1, ((RecyclerView) activity.findViewById(lists[tab])).getAdapter().getItemCount());
        }
    }

    @Test
    public void swipeReloadsAndTimesOutWithRetryAndCancel() throws Exception {
        MainActivity activity = ready();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshAutomatons);

        // The progress dialog appears at once and closes when the reload answers.
        refresh(swipe);
        AlertDialog progress = latestDialog();
        assertTrue(progress.isShowing());
        idle(0.5);
        assertFalse(progress.isShowing());

        // With the database offline, no answer arrives, so after 30 seconds the dialog turns into
        // a timeout message with a cancel button and no spinner.
        FirebaseDatabase.setOfflineForTest(true);
        refresh(swipe);
        idle(30);
        TextView message = progress.findViewById(R.id.progress_dialog_text);
        assertTrue(progress.isShowing());
        assertEquals(string(R.string.error_beacon_load_fail_timeout), message.getText().toString());
        assertEquals(View.GONE, progress.findViewById(R.id.progress_dialog_progressbar).getVisibility());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.progress_dialog_button_cancel).getVisibility());

        // The database is back online before the retry, so the retry closes the dialog and loads
        // the beacon written meanwhile.
        FirebaseDatabase.setOfflineForTest(false);
        writeBeacon("automatons", "late", "Late", "LLLL-LLLL", 1, 0);
        progress.findViewById(R.id.progress_dialog_button_retry).performClick();
        idle(0.5);
        assertFalse(progress.isShowing());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_automatons)).getAdapter().getItemCount());

        // A denied read fails at once, showing the general load error together with retry.
        FirebaseDatabase.setReadsDeniedForTest(true);
        refresh(swipe);
        idle(0.5);
        assertEquals(string(R.string.error_beacon_load_fail), message.getText().toString());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.progress_dialog_button_retry).getVisibility());
        progress.findViewById(R.id.progress_dialog_button_cancel).performClick();
        assertFalse(progress.isShowing());
    }

    @Test
    public void offlineDeviceGetsTheSnackbar() {
        MainActivity activity = ready();
        View decor = activity.getWindow().getDecorView();
        assertFalse(shows(decor, string(R.string.you_are_offline)));

        // A device with only a Bluetooth transport counts as offline, and the snackbar appears
        // within five seconds.
        setTransports(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        idle(5);
        assertTrue(shows(decor, string(R.string.you_are_offline)));

        setTransports(NetworkCapabilities.TRANSPORT_WIFI);
        // This activity is destroyed while Wi-Fi is still set, so the later change to offline must
        // not put a snackbar on it.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        closed.pause().stop().destroy();
        setTransports(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        idle(5);
        assertNull(closed.get().findViewById(com.google.android.material.R.id.snackbar_text));
    }

    /**
     * Resolves a colour resource to the int that the tint lists return.
     */
    private int color(int id) {
        return ContextCompat.getColor(context, id);
    }

    /** What a swipe-down gesture ends in: the layout's refresh listener. */
    private static void refresh(SwipeRefreshLayout swipe) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
    }
}
