package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Unity Ads (not served here). As with the real service, the rewarded video is not
 * ready at once: it becomes ready READY_DELAY_MS after initialize, posted on the main looper.
 * show() only logs, as there is no video to play.
 */
public final class UnityAds {

    public static final long READY_DELAY_MS = 3000;

    private static boolean initialized;
    private static boolean ready;

    private UnityAds() {
    }

    /**
     * The listener is ignored here, whereas the real SDK reports readiness and finished videos
     * through it.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        initialized = true;
        ready = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, READY_DELAY_MS);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        Log.i("UnityAds", "video shown");
    }
}
