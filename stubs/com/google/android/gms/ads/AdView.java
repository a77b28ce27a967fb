// Stand-in for AdMob's AdView: an empty View that counts load requests and reports them loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdListener listener;
    private int loadRequestCount;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) { }
    public void setAdUnitId(String adUnitId) { }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Counts the request; onAdLoaded later on the main Looper. */
    public void loadAd(AdRequest request) {
        loadRequestCount++;
        // Never fails, unlike AdMob, whose loads can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public int getLoadRequestCount() { return loadRequestCount; }
}
