// Stand-in for Play services' PendingResult: holds a result computed at call time, delivered later.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R result;
    private boolean callbackSet;

    public PendingResult(R result) {
        this.result = result;
    }

    /** Delivers the result to the callback later on the main Looper; only one callback allowed. */
    public void setResultCallback(final ResultCallback<R> callback) {
        if (callbackSet) {
            throw new IllegalStateException("Result callback already set.");
        }
        callbackSet = true;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
