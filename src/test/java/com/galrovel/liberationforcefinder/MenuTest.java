/*
 * Clicks MainActivity's menu items under Robolectric and checks what follows for sharing,
 * following on Facebook and removing ads. The stub BillingClient posts every answer to the main
 * looper, so idle calls sit between a click and any check that needs the store's answer. A static
 * grant set in that stub decides whether a purchase counts as paid. Dialog text is read from the
 * platform message view and compared with the app's string resources.
 */
package com.galrovel.liberationforcefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-10: tell a friend, follow on Facebook, remove ads. */
public class MenuTest extends AppHarness {

    @Test
    public void tellAFriendNeedsAHeaderThenSharesItWithTheAppLink() {
        MainActivity activity = ready();
        shadowOf(activity).clickMenuItem(R.id.action_tell_a_friend);
        AlertDialog dialog = latestDialog();
        EditText header = dialog.findViewById(R.id.dialog_share_via_input_header);

        // Continue with an empty header must not share: it puts error_no_header on the field and
        // keeps the dialog open.
        dialog.findViewById(R.id.dialog_share_via_button_continue).performClick();
        assertEquals(string(R.string.error_no_header), header.getError().toString());
        assertTrue(dialog.isShowing());

        header.setText("Need backup on Hellmire");
        dialog.findViewById(R.id.dialog_share_via_button_continue).performClick();
        // The activity starts a chooser, and the actual ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Need backup on Hellmire\n\n" + string(R.string.app_link), send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void facebookOpensTheAppLinkByVersionElseTheWebPage() {
        MainActivity activity = ready();
        assertEquals("https://www.facebook.com/ExampleAppPage", followFacebook(activity));

        // Version codes 3002850 and 3002849 sit on either side of the app's switch between the
        // facewebmodal link and the profile link; each install uses the same package name.
        installFacebook(3002850);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/ExampleAppPage", followFacebook(activity));

        installFacebook(3002849);
        assertEquals("fb://profile/ExampleAppPage", followFacebook(activity));
    }

    @Test
    public void removeAdsOffersThePriceOnlyOnceTheStoreAnswered() {
        // Right after creation the store's answers are still queued on the main looper, so the
        // menu only toasts error_cant_subscribe.
        MainActivity activity = created();
        shadowOf(activity).clickMenuItem(R.id.action_remove_ads);
        assertEquals(string(R.string.error_cant_subscribe), ShadowToast.getTextOfLatestToast());

        // Running the queued connection and product-details answers lets the second click show the
        // price dialog.
        idle(1.5);
        shadowOf(activity).clickMenuItem(R.id.action_remove_ads);
        assertEquals(string(R.string.text_remove_ads_dialog, BillingClient.STORE_PRICE), message(latestDialog()));
    }

    @Test
    public void unpaidPurchaseAsksForConsentAgain() {
        // With consent required, the app shows its ad-consent dialog offering the ad-free price;
        // the test keeps a reference to check that it reappears.
        UserMessagingPlatform.setConsentRequiredForTest(true);
        MainActivity activity = ready();
        idle(1);
        AlertDialog adFree = latestDialog();
        assertEquals(string(R.string.dialog_ad_consent_message, BillingClient.STORE_PRICE), message(adFree));
        adFree.dismiss();

        shadowOf(activity).clickMenuItem(R.id.action_remove_ads);
        // No product is granted, so the stub answers USER_CANCELED with "Unpaid"; after idling,
        // the consent dialog shows again and noAdsSub stays false.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        idle(1.5);
        assertTrue(adFree.isShowing());
        assertFalse(activity.noAdsSub);
    }

    @Test
    public void grantedPurchaseIsAcknowledgedAndStored() {
        MainActivity activity = ready();
        // The grant goes into a static set in the stub, so launchBillingFlow answers OK with a
        // PURCHASED remove_ads purchase.
        BillingClient.grantPurchaseForTest("remove_ads");
        shadowOf(activity).clickMenuItem(R.id.action_remove_ads);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.noAdsSub);
        assertEquals(1, storedAdsRemoved());
        assertEquals("Acknowledged", ShadowLog.getLogsForTag("Purchase: ").get(0).msg);
        shadowOf(activity).clickMenuItem(R.id.action_remove_ads);
        assertEquals(string(R.string.text_already_subscribed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Accepts the follow dialog and returns the data URI of the ACTION_VIEW intent it starts, so
     * callers compare only the chosen link.
     */
    private String followFacebook(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_facebook);
        assertEquals(string(R.string.text_follow_facebook), message(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * Registers com.facebook.katana with the given version code in Robolectric's package manager,
     * so Facebook appears installed.
     */
    private void installFacebook(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
