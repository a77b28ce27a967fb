// Stand-in for AndEngine's Sprite: no GL, no drawing; keeps what the game reads.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity implements ITouchArea {
    public Sprite(float x, float y, ITextureRegion region, VertexBufferObjectManager vbom) {
        this(x, y, region.getWidth(), region.getHeight(), region, vbom);
    }

    public Sprite(float x, float y, float width, float height, ITextureRegion region,
            VertexBufferObjectManager vbom) {
        super(x, y);
        this.width = width;
        this.height = height;
        rotationCenterX = width / 2;
        rotationCenterY = height / 2;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /** True when the scene point falls inside this sprite's rectangle (rotation included). */
    public boolean contains(float sceneX, float sceneY) {
        float[] p = convertSceneToLocalCoordinates(sceneX, sceneY);
        return p[0] >= 0 && p[0] <= width && p[1] >= 0 && p[1] <= height;
    }

    public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
        return false;
    }
}
