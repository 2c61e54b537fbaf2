/*
 * Stand-in for the ad SDK's ad request and its builder, with only the members that AdManager
 * calls. A request carries the test devices added to it and nothing else.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    /** The emulator's test device id, as AdManager adds it. */
    public static final String a_4 = "EMULATOR";

    private final List<String> testDevices;

    private c_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class a {
        private final List<String> testDevices = new ArrayList<String>();

        /** Adds a test device. */
        public a b(String device) {
            testDevices.add(device);
            return this;
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2(new ArrayList<String>(testDevices));
        }
    }
}
