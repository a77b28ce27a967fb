/*
 * Forces SoundsManager's static rand, by reflection, to return chosen numbers, then checks by play
 * counts that clear() plays the win sound and failed() plays the fail sound picked for each
 * number.
 */
package com.velnorix.glowpuzzle.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velnorix.glowpuzzle.android.ui.GlowPuzzleActivityWithPlayServices;

import org.andengine.audio.sound.Sound;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Random;

/** The win and fail sounds play 10, 15, 25 and 50 percent of the time. */
@RunWith(RobolectricTestRunner.class)
public class SoundsManagerTest {

    /**
     * Reads a declared, possibly private field, with owner null for a static one. A non-null value
     * is written first, so passing null only reads.
     */
    private static Object field(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        if (value != null) {
            field.set(owner, value);
        }
        return field.get(owner);
    }

    @After
    public void restoreRandom() throws Exception {
        // rand is static, so a fresh Random is put back to keep the fixed one out of later tests.
        field(SoundsManager.class, null, "rand", new Random());
    }

    @Test
    public void percentThresholdsPickTheSoundNamedForThem() throws Exception {
        Robolectric.buildActivity(GlowPuzzleActivityWithPlayServices.class).setup();
        Sound[] sounds = (Sound[]) field(ResourcesManager.class, ResourcesManager.getInstance(), "sounds", null);
        // Each pair is the rolled number and the win-sound index, with the fail sound four below
        // it. The bounds sit at 90, 75 and 50, so 90 gives 7 and 3 but 89 gives 8 and 4.
        int[][] percentAndSound = {{99, 7}, {90, 7}, {89, 8}, {75, 8}, {74, 9}, {50, 9}, {49, 10}, {0, 10}};
        for (final int[] pair : percentAndSound) {
            field(SoundsManager.class, null, "rand", new Random() {
                @Override
                public int nextInt(int bound) {
                    return pair[0];
                }
            });
            int wins = sounds[pair[1]].getPlayCount();
            int fails = sounds[pair[1] - 4].getPlayCount();
            SoundsManager.getInstance().clear();
            SoundsManager.getInstance().failed();
            assertEquals("win at " + pair[0], wins + 1, sounds[pair[1]].getPlayCount());
            assertEquals("fail at " + pair[0], fails + 1, sounds[pair[1] - 4].getPlayCount());
        }
    }
}
