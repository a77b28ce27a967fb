/*
 * Tests GameStatus, whose shared instance gets the Robolectric application context and a call to
 * initialize before each test. Progress is 20 big-endian bytes: four ints (current, opened,
 * first-try, without-help) and then a float score. These bytes are checked by round trip, by a
 * field-by-field maximum merge and by reset, each against the saved preferences where it writes
 * them. The device tests set the ringer mode and the airplane flag, then read soundOn and
 * vibrationOn.
 */
package com.velnorix.glowpuzzle.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

/** Progress bytes and their merge, and the device-state calls. */
@RunWith(RobolectricTestRunner.class)
public class GameStatusTest {

    /**
     * This is one shared object, so fields written by one test are still there in the next unless
     * setUp's calls change them.
     */
    private final GameStatus status = GameStatus.getInstance();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        status.setApplicationContext(context);
        status.initialize();
    }

    /**
     * Four 4-byte ints and a 4-byte float make 20 bytes, in ByteBuffer's default big-endian order.
     */
    private static byte[] progress(int current, int opened, int firstTry, int withoutHelp, float score) {
        return ByteBuffer.allocate(20).putInt(current).putInt(opened).putInt(firstTry).putInt(withoutHelp).putFloat(score).array();
    }

    @Test
    public void progressBytesRoundTripAndIgnoreOtherLengths() {
        status.progressFromArray(progress(4, 9, 3, 2, 7.5f));
        assertArrayEquals(progress(4, 9, 3, 2, 7.5f), status.progressToByteArray());
        // A 19-byte array and null must both be ignored, so openedLevels is still 9 from the first
        // load.
        status.progressFromArray(new byte[19]);
        status.progressFromArray(null);
        assertEquals(9, status.openedLevels);
    }

    @Test
    public void mergeTakesEachFieldsMaximumAndSavesIt() {
        status.progressFromArray(progress(12, 12, 1, 9, 3f));
        // The merge takes each field's maximum: current 12 vs 5 gives 12, opened 12 vs 20 gives
        // 20, first-try 1 vs 4 gives 4, without-help 9 vs 2 gives 9, and score 3 vs 8.5 gives 8.5.
        // The merged opened count is also saved as openLevel.
        status.mergeProgress(progress(5, 20, 4, 2, 8.5f));
        assertArrayEquals(progress(12, 20, 4, 9, 8.5f), status.progressToByteArray());
        assertEquals(20, PreferenceManager.getDefaultSharedPreferences(context).getInt("openLevel", 0));

        byte[] local = progress(1, 1, 1, 1, 1);
        // With a wrong-length other array, the two-argument form returns the local bytes and
        // leaves the loaded progress alone, so openedLevels stays 20.
        assertArrayEquals(local, status.mergeProgress(local, new byte[3]));
        assertEquals(20, status.openedLevels);
    }

    @Test
    public void soundAndVibrationFollowTheRingerAndAirplaneMode() {
        status.soundOn = true;
        status.vibrationOn = true;
        status.saveSettings();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // A silent ringer turns both off, vibrate keeps only vibration, and normal brings both
        // back on.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        status.checkSilentMode();
        assertFalse(status.soundOn || status.vibrationOn);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        status.checkSilentMode();
        assertTrue(!status.soundOn && status.vibrationOn);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        status.checkSilentMode();
        assertTrue(status.soundOn && status.vibrationOn);

        // Airplane mode on silences both sound and vibration, and turning it off brings both back.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        status.checkAirplaneModeOn();
        assertFalse(status.soundOn || status.vibrationOn);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        status.checkAirplaneModeOn();
        assertTrue(status.soundOn && status.vibrationOn);
    }

    @Test
    public void resetGameStartsOverAndSavesIt() {
        status.progressFromArray(progress(30, 40, 20, 10, 99f));
        // Reset sets current and opened to level 1, zeroes the other three fields, and writes both
        // levels to the preferences.
        status.resetGame();
        assertArrayEquals(progress(1, 1, 0, 0, 0), status.progressToByteArray());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals(1, prefs.getInt("openLevel", 0));
        assertEquals(1, prefs.getInt("currentLevel", 0));
    }
}
