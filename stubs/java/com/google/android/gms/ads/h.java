/*
 * Stand-in for the ad SDK's interstitial, with only the members that AdManager calls. A load
 * always succeeds at once and tells the listener; showing displays nothing and uses the ad up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    private a_2 listener;
    private boolean loaded;

    public h(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String unitId) {
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads an interstitial for the request and tells the listener that it loaded. */
    public void a(c_2 request) {
        loaded = true;
        if (listener != null) {
            listener.a();
        }
    }

    /** Whether an interstitial is loaded and not yet shown. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded interstitial: the stand-in shows nothing and the ad is used up. */
    public void b() {
        loaded = false;
    }
}
