package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served here): with no ad network a request carries nothing,
 * so the test devices are not kept.
 */
public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {

        /**
         * Ignores the ID, which the library's builder records.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
