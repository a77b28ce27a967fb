// Stand-in for AndEngine's TimerHandler: no GL, no drawing; calls back once when its time is up.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
    private final float seconds;
    private final ITimerCallback callback;
    private float elapsed;
    private boolean fired;

    public TimerHandler(float seconds, ITimerCallback callback) {
        this.seconds = seconds;
        this.callback = callback;
    }

    public void onUpdate(float seconds) {
        if (fired) {
            return;
        }
        elapsed += seconds;
        if (elapsed >= this.seconds) {
            fired = true;
            callback.onTimePassed(this);
        }
    }

    public void reset() {
        elapsed = 0;
        fired = false;
    }
}
