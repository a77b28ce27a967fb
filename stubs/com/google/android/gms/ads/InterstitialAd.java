// Stand-in for AdMob's InterstitialAd: no ad server; loads later, counts shows, shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;
    private int showCount;

    public InterstitialAd(Context context) { }
    public void setAdUnitId(String adUnitId) { }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Becomes loaded and reports onAdLoaded, later on the main Looper. */
    public void loadAd(AdRequest request) {
        post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() { return loaded; }

    /** When loaded: counts the show, is no longer loaded, and reports onAdOpened later. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showCount++;
        // onAdClosed never follows, unlike AdMob, which sends it on dismissal.
        post(() -> {
            if (listener != null) {
                listener.onAdOpened();
            }
        });
    }

    public int getShowCount() { return showCount; }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
