// Stand-in for the Mobile Ads SDK's AdView: a plain empty View that never shows a banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
