// Stand-in for AndEngine's SoundFactory: no GL, no drawing, no audio; checks the asset exists.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SoundFactory {
    private static String assetBasePath = "";

    private SoundFactory() {
    }

    public static void setAssetBasePath(String path) {
        // Takes a path without a trailing '/'; AndEngine throws.
        assetBasePath = path;
    }

    /** Throws IOException when basePath + name is not among the context's assets. */
    public static Sound createSoundFromAsset(SoundManager manager, Context context, String name)
            throws IOException {
        InputStream in = context.getAssets().open(assetBasePath + name);
        in.close();
        return new Sound();
    }
}
