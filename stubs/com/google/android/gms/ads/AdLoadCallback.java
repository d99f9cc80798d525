// Stand-in for the Mobile Ads SDK's AdLoadCallback: shared base of the load callbacks;
// both callbacks do nothing by default.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
