// Stand-in for AdMob's AdRequest: carries nothing (no ad server here).
package com.google.android.gms.ads;

public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() { }

    public static final class Builder {
        /** Accepted and ignored. */
        public Builder addTestDevice(String deviceId) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
