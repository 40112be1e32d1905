// Stand-in for the ad SDK: no ad network; once loaded, one interstitial and one rewarded video are
// always ready, and showing one plays its callbacks at once.
package com.yifants.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yifants.ads.model.AdBase;

public class SDKAgent {
    static AdListener adListener;
    static boolean interstitialReady;
    static boolean videoReady;

    public static void setDebug(boolean isDebug) {
    }

    public static void autoShowPolicy(boolean isAutoShow) {
    }

    public static void setGDPRListener(GDPRListener listener) {
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void setLevel(int newLevel) {
    }

    // Starts over with no ad loaded; the start ends later, on the main thread.
    public static void onCreate(Activity activity, final InitCallback callback) {
        interstitialReady = false;
        videoReady = false;
        callback.onStart();
        new Handler(Looper.getMainLooper()).post(callback::onEnd);
    }

    public static void onLoadAds(Activity activity) {
        interstitialReady = true;
        adListener.onAdLoadSucceeded(ad("interstitial", ""));
        videoReady = true;
        adListener.onAdLoadSucceeded(ad("video", ""));
    }

    public static boolean hasInterstitial(String page) {
        return interstitialReady;
    }

    public static boolean hasVideo(String page) {
        return videoReady;
    }

    /**
     * Callbacks here run inside the call, in the order show then close, and the ready flag stays
     * set, so the same ad can be shown again without another load.
     */
    public static void showInterstitial(String page) {
        if (!interstitialReady)
            return;
        AdBase adBase = ad("interstitial", page);
        adListener.onAdShow(adBase);
        adListener.onAdClosed(adBase);
    }

    public static void showVideo(String page) {
        if (!videoReady)
            return;
        AdBase adBase = ad("video", page);
        adListener.onAdShow(adBase);
        adListener.onRewarded(adBase);
        adListener.onAdClosed(adBase);
    }

    private static AdBase ad(String type, String page) {
        AdBase adBase = new AdBase();
        adBase.type = type;
        adBase.page = page;
        adBase.name = "standin";
        adBase.adId = "standin_" + type;
        return adBase;
    }
}
