package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served here): told when an interstitial is closed.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
