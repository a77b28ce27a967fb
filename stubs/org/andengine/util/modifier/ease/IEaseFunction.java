// Stand-in for AndEngine's IEaseFunction: no GL, no drawing; maps time to progress.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
    /** Progress from 0 to 1 after the given seconds of the given duration. */
    float getPercentage(float secondsElapsed, float duration);
}
