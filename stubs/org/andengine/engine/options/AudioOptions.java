// Stand-in for AndEngine's AudioOptions: no GL, no drawing.
package org.andengine.engine.options;

public class AudioOptions {
    private boolean needsSound;

    public void setNeedsSound(boolean needsSound) {
        this.needsSound = needsSound;
    }
}
