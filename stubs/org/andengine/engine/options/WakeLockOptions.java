// Stand-in for AndEngine's WakeLockOptions: no GL, no drawing.
package org.andengine.engine.options;

public enum WakeLockOptions {
    SCREEN_ON
}
