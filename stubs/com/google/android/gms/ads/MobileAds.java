// Stand-in for the Mobile Ads SDK's MobileAds: initialize does nothing; also holds the
// test control that makes ad loads fail.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static boolean loadsFail = false;

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    /**
     * Test control: when true, every later load answers onAdFailedToLoad with a no-fill
     * LoadAdError (code 3, "No fill.") instead of a loaded ad. Static, so it outlives a test;
     * set it back to false when done.
     */
    public static void setLoadsFailForTest(boolean fail) {
        loadsFail = fail;
    }

    /** Test control: whether loads are set to fail; read by the stand-in loaders at load time. */
    public static boolean loadsFailForTest() {
        return loadsFail;
    }
}
