// Stand-in for AndEngine's IOrientationListener: no GL, no drawing.
package org.andengine.input.sensor.orientation;

public interface IOrientationListener {
    void onOrientationAccuracyChanged(OrientationData data);

    void onOrientationChanged(OrientationData data);
}
