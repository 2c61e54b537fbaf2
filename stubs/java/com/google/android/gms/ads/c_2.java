/*
 * Stand-in for the ad SDK's ad request and its builder, with only the members that AdManager
 * calls. The stand-in's interstitial loads for any request, so a request carries nothing.
 */
package com.google.android.gms.ads;

public class c_2 {
    /** The emulator's test device id, as AdManager adds it. */
    public static final String a_4 = "EMULATOR";

    public static class a {
        /** Adds a test device. */
        public a b(String device) {
            return this;
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
