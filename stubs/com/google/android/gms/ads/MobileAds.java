package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads (not served here): there is no ad network, so there is nothing
 * to set up.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
