/*
 * Stand-in for the ad SDK's interstitial listener that AdManager imports. Only the callbacks that
 * AdManager overrides: a() loaded, a(int) failed, b() opened, c() left the app, d() closed.
 */
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void a(int error) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
