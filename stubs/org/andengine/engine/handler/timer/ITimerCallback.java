// Stand-in for AndEngine's ITimerCallback: no GL, no drawing.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
    void onTimePassed(TimerHandler timerHandler);
}
