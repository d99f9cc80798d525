// Stand-in for the User Messaging Platform's UserMessagingPlatform: one process-wide
// ConsentInformation; the consent form shows nothing and is dismissed at once without error.
// Writes no IABTCF_ preferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /**
     * Later on the main looper: if consent is required and not yet obtained, the form is
     * "shown" and dismissed, which obtains consent. Either way the listener gets null.
     */
    public static void loadAndShowConsentFormIfRequired(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (consentInformation.required) {
                consentInformation.obtained = true;
            }
            listener.onConsentFormDismissed(null);
        });
    }

    /**
     * Test control: when true, consent is required and the status reads REQUIRED until the
     * form has been shown. Also forgets an obtained consent. Static, so it outlives a test;
     * set it back to false when done.
     */
    public static void setConsentRequiredForTest(boolean required) {
        consentInformation.required = required;
        consentInformation.obtained = false;
    }
}
