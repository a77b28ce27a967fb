// Stand-in for AndEngine's EaseSineInOut: no GL, no drawing; slow start and end, sine-shaped.
package org.andengine.util.modifier.ease;

public class EaseSineInOut implements IEaseFunction {
    private static final EaseSineInOut INSTANCE = new EaseSineInOut();

    private EaseSineInOut() {
    }

    public static EaseSineInOut getInstance() {
        return INSTANCE;
    }

    public float getPercentage(float secondsElapsed, float duration) {
        return (float) (0.5 - 0.5 * Math.cos(Math.PI * secondsElapsed / duration));
    }
}
