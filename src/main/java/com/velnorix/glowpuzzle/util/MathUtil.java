package com.velnorix.glowpuzzle.util;

/**
 * Distance and angle between two screen points, in the convention of impl.Edge: degrees, with
 * screen y growing downward.
 */
public class MathUtil {

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    public static float angle(float x1, float y1, float x2, float y2) {
        // A segment pointing left reuses the reversed segment and subtracts 180 degrees, keeping
        // asin within its range.
        if (x2 - x1 < 0) {
            return angle(x2, y2, x1, y1) - 180;
        }
        float top = y1 - y2;
        // When the two points are equal, this divides 0 by 0, so the angle is NaN.
        float angle = (float) Math.asin(Math.abs(top) / distance(x1, y1, x2, y2));
        // From (0,0) to (3,4), asin(4/5) is about 53.13 degrees. The result is positive because
        // screen y grows downward.
        return (top < 0 ? angle : -angle) * (float) (180 / Math.PI);
    }
}
