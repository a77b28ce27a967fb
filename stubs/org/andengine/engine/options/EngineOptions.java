// Stand-in for AndEngine's EngineOptions: no GL, no drawing; options are kept, not applied.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
    private final AudioOptions audioOptions = new AudioOptions();
    private WakeLockOptions wakeLockOptions;

    /**
     * All four arguments are dropped; AndEngine's EngineOptions keeps and returns them.
     */
    public EngineOptions(boolean fullscreen, ScreenOrientation orientation, IResolutionPolicy policy,
            Camera camera) {
    }

    public void setWakeLockOptions(WakeLockOptions wakeLockOptions) {
        this.wakeLockOptions = wakeLockOptions;
    }

    public AudioOptions getAudioOptions() {
        return audioOptions;
    }
}
