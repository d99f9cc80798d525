// Stand-in for the User Messaging Platform's ConsentInformation: the process-wide consent
// state. Consent is not required unless a test asks for it; the update always succeeds.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    // Set through UserMessagingPlatform.
    boolean required = false;
    boolean obtained = false;

    ConsentInformation() {
    }

    /** Answers onConsentInfoUpdateSuccess later on the main looper; never fails. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        // Never UNKNOWN here; the real client reports UNKNOWN until a consent info update has
        // completed.
        if (!required) {
            return ConsentStatus.NOT_REQUIRED;
        }
        return obtained ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
    }

    public boolean canRequestAds() {
        return !required || obtained;
    }

    /** Forgets an obtained consent. */
    public void reset() {
        obtained = false;
    }
}
