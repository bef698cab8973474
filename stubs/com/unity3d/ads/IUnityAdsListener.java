package com.unity3d.ads;

/**
 * Stand-in for Unity Ads (not served here): the listener type that initialize takes. The app
 * passes null and uses no callback, so it has no members.
 */
public interface IUnityAdsListener {
}
