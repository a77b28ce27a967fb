// Stand-in for AndEngine's FPSLogger: no GL, no drawing; does nothing.
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {
    public void onUpdate(float seconds) {
    }

    public void reset() {
    }
}
