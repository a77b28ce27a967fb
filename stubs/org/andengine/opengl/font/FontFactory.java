// Stand-in for AndEngine's FontFactory: no GL, no drawing; checks the asset exists.
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;

public class FontFactory {
    private static String assetBasePath = "";

    private FontFactory() {
    }

    public static void setAssetBasePath(String path) {
        assetBasePath = path;
    }

    /** Throws a RuntimeException wrapping the IOException when the asset cannot be opened. */
    public static Font createFromAsset(FontManager manager, ITexture texture, AssetManager assets,
            String file, float size, boolean antialias, int color) {
        try {
            assets.open(assetBasePath + file).close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return new Font(size);
    }
}
