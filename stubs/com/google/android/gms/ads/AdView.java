package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads (not served here): the banner is a plain grey strip that logs
 * each request it is given, as no ad network can fill it.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.GRAY);
    }

    /**
     * Only logs, where the library fetches a banner.
     */
    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "banner request");
    }
}
