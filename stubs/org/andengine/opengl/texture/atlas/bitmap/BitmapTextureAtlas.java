// Stand-in for AndEngine's BitmapTextureAtlas: no GL, no drawing; only a size.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas implements ITexture {
    private final int width;
    private final int height;

    /**
     * The manager and options are ignored and no GL texture is created; AndEngine's atlas uses
     * both.
     */
    public BitmapTextureAtlas(TextureManager manager, int width, int height, TextureOptions options) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
