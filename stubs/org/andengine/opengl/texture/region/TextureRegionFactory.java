// Stand-in for AndEngine's TextureRegionFactory: no GL, no drawing.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {
    private TextureRegionFactory() {
    }

    /** A region covering the whole texture. */
    public static ITextureRegion extractFromTexture(ITexture texture) {
        final float width = texture.getWidth();
        final float height = texture.getHeight();
        return new ITextureRegion() {
            public float getWidth() {
                return width;
            }

            public float getHeight() {
                return height;
            }
        };
    }
}
