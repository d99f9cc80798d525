/*
 * Checks the SOS beacon flow end to end: lighting a beacon from MainActivity through
 * AddGameActivity, the rule that a device keeps at most one active beacon across the three enemy
 * types, stopping a beacon from its bar, and the add form's input checks. Beacons from other
 * devices are written straight into the database through writeBeacon, and storeDeviceId fixes this
 * device's id before the activity starts, so a beacon keyed "me" counts as the device's own.
 * openAddScreen builds AddGameActivity from an intent with the same two extras that the FAB sends,
 * and fill types the three required fields.
 */
package com.galrovel.liberationforcefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5-7: lighting a beacon, one beacon at a time, stopping it; the add form's checks. */
public class BeaconTest extends AppHarness {

    @Test
    public void lightingABeaconOnTheTerminidsTabListsItFirst() {
        // A beacon from another device is written first so the list has two entries and the test
        // can show that the new beacon is sorted above it.
        writeBeacon("terminids", "0", "Other", "OOOO-OOOO", 1, 0);
        MainActivity activity = ready();
        ((TabLayout) activity.findViewById(R.id.tab_layout_main)).getTabAt(1).select();
        idle(0.5);

        activity.findViewById(R.id.fab).performClick();
        // The positive button of the FAB dialog opens the add screen for the tab that is selected,
        // here the Terminids tab at index 1.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddGameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("terminids", intent.getStringExtra("GameType"));
        // The add screen gets this device's id as an extra and uses it as the beacon's key.
        assertEquals(activity.myDeviceId, intent.getStringExtra("deviceID"));

        // The add screen is built from the exact intent the FAB produced, so the extras match what
        // the app sends.
        AddGameActivity add = Robolectric.buildActivity(AddGameActivity.class, intent).setup().get();
        fill(add, "Joel", "ABCD-EFGH", "15");
        ((EditText) add.findViewById(R.id.add_input_planet)).setText("Hellmire");
        ((Spinner) add.findViewById(R.id.add_spinner_platform)).setSelection(1);
        ((Spinner) add.findViewById(R.id.add_spinner_mic)).setSelection(1);
        // The button only opens a confirmation dialog; the beacon is written when the positive
        // button is pressed.
        add.findViewById(R.id.button_light_beacon).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.sos_beacon_active), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        RecyclerView list = activity.findViewById(R.id.recycler_terminids);
        // The main screen was never paused, so its live list already holds the new beacon next to
        // the other device's beacon.
        assertEquals(2, list.getAdapter().getItemCount());
        View own = card(list, 0);
        assertEquals("Joel", text(own, R.id.beacon_item_pname));
        assertEquals("Hellmire", text(own, R.id.beacon_item_planet));
        // The level entered as "15" is shown with a trailing plus; spinner index 1 shows as
        // PlayStation and as Yes.
        assertEquals("15+", text(own, R.id.beacon_item_min_level));
        assertEquals("PlayStation", text(own, R.id.beacon_item_platform));
        assertEquals("Yes", text(own, R.id.beacon_item_mic));
        // The "your" marker and the tab's stop bar appear only for the device's own beacon.
        assertEquals(View.VISIBLE, own.findViewById(R.id.beacon_item_your).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_beacon_terminids).getVisibility());
    }

    @Test
    public void anActiveBeaconFoundAtStartBlocksTheFabAndTheAddScreen() {
        // The id row must exist before launch, or the activity would create a random id and would
        // not recognise the beacon keyed "me" as its own.
        storeDeviceId("me");
        writeBeacon("illuminate", "me", "Me", "IIII-IIII", 1, 0);
        MainActivity activity = ready();
        // Although the beacon is on the Illuminate tab, the start-up check finishes and raises the
        // Illuminate flag.
        assertTrue(MainActivity.finishedAutomatonsCheck);
        assertTrue(MainActivity.activeBeaconIlluminate);

        // With a beacon active, a FAB tap only shows a warning toast, with no dialog and no
        // started activity.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(string(R.string.warning_sos_beacon_active), ShadowToast.getTextOfLatestToast());
        assertFalse(latestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Opening the add screen for a different type is still refused, because one device may
        // light only one beacon at a time.
        AddGameActivity add = openAddScreen("automatons", "me");
        fill(add, "Me", "ABCDEFGH", "");
        add.findViewById(R.id.button_light_beacon).performClick();
        assertEquals(string(R.string.warning_beacon_active), ShadowToast.getTextOfLatestToast());
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void firstSessionShowsTheOwnBeaconAndStopRemovesIt() {
        writeBeacon("automatons", "other", "Other", "BBBB-BBBB", 1, 0);
        MainActivity activity = ready();
        // The own beacon is written after start-up under the generated id, so this checks that the
        // live listener also recognises it as the device's own.
        writeBeacon("automatons", activity.myDeviceId, "Me", "AAAA-AAAA", 1, 0);
        idle(0.5);
        RecyclerView list = activity.findViewById(R.id.recycler_automatons);
        View own = card(list, 0);
        assertEquals("Me", text(own, R.id.beacon_item_pname));
        assertEquals(View.VISIBLE, own.findViewById(R.id.beacon_item_your).getVisibility());
        View stopBar = activity.findViewById(R.id.layout_beacon_automatons);
        assertEquals(View.VISIBLE, stopBar.getVisibility());
        activity.findViewById(R.id.fab).performClick();
        assertEquals(string(R.string.warning_sos_beacon_active), ShadowToast.getTextOfLatestToast());

        // Stopping removes the beacon from the database, hides the bar, clears the static flag and
        // opens no dialog.
        activity.findViewById(R.id.button_automatons_stop).performClick();
        idle(0.5);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Other", text(card(list, 0), R.id.beacon_item_pname));
        assertEquals(View.GONE, stopBar.getVisibility());
        assertFalse(MainActivity.activeBeaconAutomatons);
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void stopThenLeavingBeforeTheRemovalEndsKeepsTheAppRunning() {
        storeDeviceId("me");
        // The three arrays are indexed by tab position, so types[i] and stopButtons[i] belong to
        // tab i.
        String[] types = {"automatons", "terminids", "illuminate"};
        int[] stopButtons = {R.id.button_automatons_stop, R.id.button_terminids_stop, R.id.button_illuminate_stop};
        for (int tab = 0; tab < 3; tab++) {
            writeBeacon(types[tab], "me", "Me", "AAAA-AAAA", 1, 0);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            idle(1.5);
            ((TabLayout) controller.get().findViewById(R.id.tab_layout_main)).getTabAt(tab).select();
            idle(0.5);
            controller.get().findViewById(stopButtons[tab]).performClick();
            // The screen is destroyed right after the tap, before the removal has answered; the
            // test passes as long as nothing throws.
            controller.pause().stop().destroy();
            // The removal's answer arrives after the screen is gone and must not reload its list.
            idle(0.5);
        }
    }

    @Test
    public void formRefusesBadNameCodeAndLevel() {
        AddGameActivity add = openAddScreen("illuminate", "me");
        EditText name = add.findViewById(R.id.add_input_pname);
        EditText code = add.findViewById(R.id.add_input_code);
        EditText level = add.findViewById(R.id.add_input_min_level);

        // The empty name, the six-letter code and level 151 are each refused, and the form shows
        // an error on each field.
        fill(add, "", "ABCDEF", "151");
        add.findViewById(R.id.button_light_beacon).performClick();
        assertEquals(string(R.string.error_enter_name), name.getError().toString());
        assertEquals(string(R.string.error_enter_code), code.getError().toString());
        assertEquals(string(R.string.error_maximum_level), level.getError().toString());
        // No confirmation dialog was ever created, so a refused form never reaches the
        // confirmation step.
        assertNull(ShadowDialog.getLatestDialog());

        // Eleven digits do not fit in an int, yet the level check must still report the
        // maximum-level error instead of failing.
        fill(add, "Joel", "ABCDEFGH", "99999999999");
        // Clearing the old error first proves that the new error comes from this click.
        level.setError(null);
        add.findViewById(R.id.button_light_beacon).performClick();
        assertEquals(string(R.string.error_maximum_level), level.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Eight letters split by three dashes are refused as a code.
        fill(add, "Joel", "AB-CD-EF-GH", "150");
        code.setError(null);
        add.findViewById(R.id.button_light_beacon).performClick();
        assertEquals(string(R.string.error_enter_code), code.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Eight letters with two dashes and level 150 pass every check, so the confirmation dialog
        // appears.
        fill(add, "Joel", "ABC-DEF-GH", "150");
        add.findViewById(R.id.button_light_beacon).performClick();
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void addScreenWithoutItsExtrasClosesWithAnError() {
        // An intent with no extras is rejected with the general information error.
        AddGameActivity none = Robolectric.buildActivity(AddGameActivity.class).setup().get();
        assertEquals(string(R.string.error_information), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        // A device id alone, without the game type, is rejected with the enemy-type error.
        Intent noType = new Intent(context, AddGameActivity.class).putExtra("deviceID", "me");
        assertTrue(Robolectric.buildActivity(AddGameActivity.class, noType).setup().get().isFinishing());
        assertEquals(string(R.string.error_enemy_type), ShadowToast.getTextOfLatestToast());

        // A game type outside the three known ones is rejected in the same way.
        AddGameActivity unknown = openAddScreen("bugs", "me");
        assertEquals(string(R.string.error_enemy_type), ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }

    /**
     * Mirrors the two extras that the FAB's intent carries.
     */
    private AddGameActivity openAddScreen(String type, String deviceId) {
        Intent intent = new Intent(context, AddGameActivity.class)
                .putExtra("GameType", type)
                .putExtra("deviceID", deviceId);
        return Robolectric.buildActivity(AddGameActivity.class, intent).setup().get();
    }

    /**
     * Sets the three required fields at once; the planet and spinners keep their defaults unless a
     * test sets them.
     */
    private static void fill(AddGameActivity add, String name, String code, String level) {
        ((EditText) add.findViewById(R.id.add_input_pname)).setText(name);
        ((EditText) add.findViewById(R.id.add_input_code)).setText(code);
        ((EditText) add.findViewById(R.id.add_input_min_level)).setText(level);
    }
}
