// Stand-in for AndEngine's OrientationData: no GL, no drawing.
package org.andengine.input.sensor.orientation;

public class OrientationData {
}
