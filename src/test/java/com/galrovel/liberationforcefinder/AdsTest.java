/*
 * Drives MainActivity through Robolectric to check the ad-removal subscription, the dialog that
 * puts a rewarded ad in front of the floating action button, ad consent and the remote switch that
 * turns ads off. Each test sets the process-wide test hooks on BillingClient, MobileAds,
 * UserMessagingPlatform or FirebaseRemoteConfig before it builds the activity, because the
 * inherited set-up resets them before every test. Two private helpers write the
 * legitimate-interest strings into the default shared preferences and build the runs of '1'
 * characters those strings need.
 */
package com.galrovel.liberationforcefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/** Jobs 11-14: subscription state at start, the ad gate, ad consent, the remote ad switch. */
public class AdsTest extends AppHarness {

    @Test
    public void startLoadsThePriceAndSyncsTheFlagWithTheStore() {
        // A store with no purchase leaves the flag false, and the stored settings row holds 0.
        MainActivity fresh = ready();
        assertEquals(BillingClient.STORE_PRICE, fresh.adsPriceSub);
        assertFalse(fresh.noAdsSub);
        assertEquals(0, storedAdsRemoved());

        // The purchase must be granted before the next launch so that the store's answer during
        // start-up already contains it.
        BillingClient.grantPurchaseForTest("remove_ads");
        MainActivity subscribed = ready();
        assertTrue(subscribed.noAdsSub);
        assertEquals(1, storedAdsRemoved());

        BillingClient.resetStoreForTest();
        // created() runs only onCreate, so the store has not answered yet; the flag is still true
        // here, matching the 1 that the previous launch stored.
        MainActivity lapsed = created();
        assertTrue(lapsed.noAdsSub);
        // Once the store answers without the purchase, the activity clears both the field and the
        // stored row.
        idle(1.5);
        assertFalse(lapsed.noAdsSub);
        assertEquals(0, storedAdsRemoved());
    }

    @Test
    public void fabWaitsForTheRewardedAdThenOpensTheAddScreenAfterIt() {
        MainActivity activity = launch();
        activity.findViewById(R.id.fab).performClick();
        // Before the ads have loaded, a tap only gives the initializing toast and opens no dialog.
        assertEquals(string(R.string.message_initializing), ShadowToast.getTextOfLatestToast());

        idle(1.5);
        activity.findViewById(R.id.fab).performClick();
        AlertDialog gate = latestDialog();
        assertEquals(string(R.string.ad_breach_detected), ((TextView) gate.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The neutral button starts nothing at once, so no started intent is queued yet.
        press(gate, DialogInterface.BUTTON_NEUTRAL);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.fab).performClick();
        // The negative button leads to a second dialog that offers ad removal at the store's
        // price.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(string(R.string.text_remove_ads_dialog, BillingClient.STORE_PRICE),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        latestDialog().dismiss();

        activity.findViewById(R.id.fab).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddGameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("automatons", intent.getStringExtra("GameType"));
    }

    /**
     * With every ad load failing, the neutral button still must not open the add screen at once,
     * even after a pause and resume as a full-screen ad would cause.
     */
    @Test
    public void failedRewardedAdFallsBackToAnInterstitialThenTheAddScreen() {
        MobileAds.setLoadsFailForTest(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1.5);
        MainActivity activity = controller.get();
        activity.findViewById(R.id.fab).performClick();
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        controller.pause().resume();
        idle(0.5);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.fab).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(AddGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Loads succeed again here, and the positive button must still lead straight to the add
        // screen.
        MobileAds.setLoadsFailForTest(false);
        activity.findViewById(R.id.fab).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(AddGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentNotRequiredStartsTheAds() throws Exception {
        MainActivity activity = ready();
        // The flag is private, so it is read by reflection; when consent is not required it is set
        // during start-up.
        assertTrue(((AtomicBoolean) field(activity, "isMobileAdsInitializeCalled")).get());
    }

    @Test
    public void requiredConsentWithoutLegitimateInterestOffersTheAdFreeDialog() throws Exception {
        UserMessagingPlatform.setConsentRequiredForTest(true);
        MainActivity activity = ready();
        idle(1);
        AlertDialog adFree = latestDialog();
        assertTrue(adFree.isShowing());
        assertEquals(string(R.string.dialog_ad_consent_title), ((TextView) adFree.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // While the ad-free dialog is up, ads are neither started nor loaded.
        assertFalse(((AtomicBoolean) field(activity, "isMobileAdsInitializeCalled")).get());
        assertNull(field(activity, "rewardedAd"));

        // The negative button leaves the dialog showing even after the wait, so the user cannot
        // get past it this way; neutral closes the app.
        press(adFree, DialogInterface.BUTTON_NEGATIVE);
        idle(1.5);
        assertTrue(adFree.isShowing());

        press(adFree, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requiredConsentWithLegitimateInterestStartsTheAds() throws Exception {
        UserMessagingPlatform.setConsentRequiredForTest(true);
        // commit() writes synchronously, so the preferences are in place before the activity reads
        // them at start.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("IABTCF_VendorLegitimateInterests", ones(755))
                .putString("IABTCF_PurposeLegitimateInterests", ones(10))
                .commit();
        MainActivity activity = ready();
        idle(1);
        assertTrue(((AtomicBoolean) field(activity, "isMobileAdsInitializeCalled")).get());
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void legitimateInterestNeedsVendor755AndPurposes2_7_9_10() {
        MainActivity activity = launch();
        assertFalse(activity.canShowAds(context));
        // The purpose string "0100001011" has '1' only at positions 2, 7, 9 and 10 counting from
        // 1, and that is enough with vendor 755 set.
        assertTrue(canShowAds(activity, ones(755), "0100001011"));
        // 754 characters end before vendor 755; the next case reaches 755 but holds '0' there.
        assertFalse(canShowAds(activity, ones(754), ones(10)));
        assertFalse(canShowAds(activity, ones(754) + "0", ones(10)));
        // Nine characters end before purpose 10; each later string puts a single '0' at purpose 2,
        // 7 or 9.
        assertFalse(canShowAds(activity, ones(755), "111111111"));
        assertFalse(canShowAds(activity, ones(755), "1011111111"));
        assertFalse(canShowAds(activity, ones(755), "1111110111"));
        assertFalse(canShowAds(activity, ones(755), "1111111101"));
    }

    @Test
    public void remoteSwitchOffGivesAnAdFreePeriod() {
        FirebaseRemoteConfig.setServerValue("firebase_ads_active", false);
        MainActivity activity = ready();
        // With the switch off, start-up shows a toast and the FAB skips the ad dialog entirely.
        assertEquals(string(R.string.ad_free_period_is_active), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.fab).performClick();
        assertEquals(AddGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(latestDialog().isShowing());
    }

    private boolean canShowAds(MainActivity activity, String vendors, String purposes) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("IABTCF_VendorLegitimateInterests", vendors)
                .putString("IABTCF_PurposeLegitimateInterests", purposes)
                .commit();
        // Both strings are written with commit() first so that this call reads the new values.
        return activity.canShowAds(context);
    }

    /**
     * Builds a string of count '1' characters, for example "11111" for 5.
     */
    private static String ones(int count) {
        char[] chars = new char[count];
        Arrays.fill(chars, '1');
        return new String(chars);
    }
}
