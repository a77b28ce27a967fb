// Stand-in for AndEngine's Font: no GL, no drawing; only its size.
package org.andengine.opengl.font;

public class Font {
    private final float size;

    Font(float size) {
        this.size = size;
    }

    public float getSize() {
        return size;
    }

    public void load() {
    }
}
