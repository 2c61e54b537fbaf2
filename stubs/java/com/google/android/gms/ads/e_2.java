/*
 * Stand-in for the ad SDK's banner view that AdManager creates. AdManager asks it for banners
 * only while Config.adsEnabled is set, and a load shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class e_2 extends View {
    public e_2(Context context) {
        super(context);
    }

    /** Loads a banner for the request: the stand-in has none to show. */
    public void a(c_2 request) {
    }
}
