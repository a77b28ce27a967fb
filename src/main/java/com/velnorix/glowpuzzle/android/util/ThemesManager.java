/*
 * A singleton created eagerly, holding no state and offering no operation beyond getInstance.
 */
package com.velnorix.glowpuzzle.android.util;

public class ThemesManager {
    private static ThemesManager ourInstance = new ThemesManager();

    public static ThemesManager getInstance() {
        return ourInstance;
    }

    private ThemesManager() {
    }

}
