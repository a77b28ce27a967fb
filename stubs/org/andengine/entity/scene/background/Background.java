// Stand-in for AndEngine's Background: no GL, no drawing; only a colour holder.
package org.andengine.entity.scene.background;

public class Background {
    /**
     * The colour is dropped here; AndEngine's Background keeps it and fills the screen with it.
     */
    public Background(float red, float green, float blue) {
    }
}
