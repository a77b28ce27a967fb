// Stand-in for AndEngine's Scene: no GL, no drawing; keeps touch areas and offers them touches.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    private final List<ITouchArea> touchAreas = new ArrayList<ITouchArea>();
    private Background background;

    public void registerTouchArea(ITouchArea area) {
        touchAreas.add(area);
    }

    public boolean unregisterTouchArea(ITouchArea area) {
        return touchAreas.remove(area);
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    /**
     * Offers the touch, in registration order, to the registered areas holding the point, until
     * one handles it. Areas unregistered by an earlier handler are skipped.
     */
    public boolean onSceneTouchEvent(TouchEvent event) {
        float sx = event.getX();
        float sy = event.getY();
        for (ITouchArea area : new ArrayList<ITouchArea>(touchAreas)) {
            if (touchAreas.contains(area) && area.contains(sx, sy)) {
                float[] local = area.convertSceneToLocalCoordinates(sx, sy);
                if (area.onAreaTouched(event, local[0], local[1])) {
                    return true;
                }
            }
        }
        return false;
    }
}
