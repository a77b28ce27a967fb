// Stand-in for AndEngine's ITouchArea: no GL, no drawing; what the scene needs to offer touches.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface ITouchArea {
    boolean contains(float sceneX, float sceneY);

    float[] convertSceneToLocalCoordinates(float sceneX, float sceneY);

    boolean onAreaTouched(TouchEvent event, float localX, float localY);
}
