// Stand-in for AndEngine's ScreenOrientation: no GL, no drawing.
package org.andengine.engine.options;

public enum ScreenOrientation {
    PORTRAIT_SENSOR,
    LANDSCAPE_SENSOR
}
