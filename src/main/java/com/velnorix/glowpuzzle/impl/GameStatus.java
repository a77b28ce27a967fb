/*
 * Keeps one shared game state object: configuration flags, virtual screen scale, the player's
 * level progress and best times, and sound settings. Progress and settings are stored in the
 * default SharedPreferences, and progress can also be packed into a 20-byte big-endian array to
 * exchange with a server copy and merge field by field, keeping the larger value.
 * setApplicationContext has to come before initialize, which otherwise does nothing; initialize
 * loads progress and settings, counts the launch and creates the Engine on the current level.
 * Best-time methods index arrays that loadProgress allocates, so they need it to have run and
 * currentLevel to be from 1 to totalLevels.
 */
package com.velnorix.glowpuzzle.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.nio.ByteBuffer;

@SuppressWarnings("EmptyMethod")
public class GameStatus {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static GameStatus ourInstance = new GameStatus();

    public float cameraWidth;
    public float cameraHeight;

    private Context applicationContext;

    private Engine logicEngine;

    private int gameWidth;
    private int gameHeight;
    /**
     * Set to 10 in initialize and multiplied by scaleX, giving 20 for the 640-wide game.
     */
    private float edgeWidth;

    public EditorState editorState = EditorState.Off;

    public boolean specialEdition = false;
    public boolean yesNoAdsEnabled = true;
    public boolean editorEnabled = false;
    public boolean noLinksVersion = false;
    public boolean gameServicesEnabled = true;
    public boolean multiplayerEnabled = false;
    public boolean facebookEnabled = false;
    public boolean shareAndChallengeInGameScene = false;


    /**
     * Scratch buffer that progressToByteArray replaces with a fresh 20-byte array on each call;
     * storeInt and storeFloat write into it.
     */
    private byte[] stateArray = null;

    /**
     * Per-level caches indexed by level minus 1, allocated with totalLevels entries by
     * loadProgress and null before that; a false flag means the stored best time has not been read
     * yet.
     */
    protected boolean[] bestTimeLoaded = null;
    protected int[] bestTime = null;



    public int launchCounter = 0;
    public boolean alreadyPromotedByUser = false;

    public float currentScore = 0;

    public Class<?> deepLinkActivityClass =  com.velnorix.glowpuzzle.android.ui.GlowPuzzleActivityWithPlayServices.class;

    public boolean removeAdsPossibility = true;
    public boolean interstitialAdEnabled = true;
    public boolean oneTouchDragControlEnabled = true;
    public boolean removeEdgeWhenTouched = false;

    public boolean loadFromSdCard = false;
    public String mainFontFileName = "mainfont.ttf";
    public String littleFontFileName = "littlefont.ttf";
    public float mainFontSize = 50;
    public float littleFontSize = 30;
    public boolean runMultiplayerAuto = false;


    public int deepLinkLevel = 0;
    public int deepLinkTime = 0;


    public int solutionType = 0;

    public int currentLevel = 1;

    public int openedLevels = 1;
    public int openedLevelsFirstTry = 0;
    public int openedLevelsWithoutHelp = 0;

    /**
     * Sizes the best-time arrays and bounds the level range that saveProgress accepts.
     */
    public int totalLevels = 2400;


    public float puzzleSeekX = 0;
    public float puzzleSeekY = 0;
    public float puzzleScale = 1f;

    public boolean soundOn = true;
    public boolean vibrationOn = false;

    public boolean adsFreeUpgraded = false;

    public enum EditorState {
        RemoveNodes,
        SaveSolution,
        Off
    }

    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    public static GameStatus getInstance() {
        return ourInstance;
    }

    private GameStatus() {

    }

    /**
     * Reads the key "bestTime" plus the level number at most once per level; a missing key gives
     * 0, which elsewhere means no record.
     */
    protected void loadCurrentBestTimeIfNeeded() {

        if (!bestTimeLoaded[currentLevel -1]) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            bestTime[currentLevel -1] = settings.getInt("bestTime" + currentLevel, 0);
            bestTimeLoaded[currentLevel -1] = true;
        }
    }

    @SuppressWarnings("UnusedParameters")

    public void loadSettings()
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // Missing keys fall back to the same values as the field initializers.
        soundOn = settings.getBoolean("soundOn", true);
        vibrationOn = settings.getBoolean("vibrationOn", false);
        adsFreeUpgraded = settings.getBoolean("adsFreeUpgraded", false);
        alreadyPromotedByUser = settings.getBoolean("alreadyPromotedByUser", false);
    }

    /**
     * commit writes the values to storage before returning.
     */
    @SuppressWarnings("WeakerAccess")
    public void saveSettings()
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("soundOn", soundOn);
        editor.putBoolean("vibrationOn", vibrationOn);
        editor.putBoolean("adsFreeUpgraded", adsFreeUpgraded);
        editor.commit();
    }

    public void loadProgress()
    {

        // Recreating the arrays drops every cached best time; all flags start false, so each
        // level's time is read again lazily.
        bestTime = new int[totalLevels];
        bestTimeLoaded = new boolean[totalLevels];

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(applicationContext);

        launchCounter = settings.getInt("launchCounter", 1);
        currentLevel = settings.getInt("currentLevel", 1);
        // Stored under "openLevel", the same key saveProgress writes.
        openedLevels = settings.getInt("openLevel", 1);
        openedLevelsFirstTry = settings.getInt("openedLevelsFirstTry", 1);
        openedLevelsWithoutHelp = settings.getInt("openedLevelsWithoutHelp", 1);
        currentScore = settings.getFloat("currentScore", 0);
    }

    private void saveLaunchCounter()
    {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(applicationContext);

        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("launchCounter", launchCounter);

        editor.commit();
    }


    /**
     * Saves the progress fields and the current level's best time; getCurrentBestTime may first
     * read that time from storage, so an unloaded value is written back unchanged rather than as
     * 0.
     */
    public void saveProgress()
    {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(applicationContext);

        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("currentLevel", currentLevel);
        editor.putInt("openLevel", openedLevels);
        editor.putInt("openedLevelsFirstTry", openedLevelsFirstTry);
        editor.putInt("openedLevelsWithoutHelp", openedLevelsWithoutHelp);
        editor.putFloat("currentScore", currentScore);

        // Guards the array index in getCurrentBestTime; a level outside 1..totalLevels skips the
        // best-time key.
        if ((currentLevel > 0)&&(currentLevel <= totalLevels)) {
            editor.putInt("bestTime" + currentLevel, getCurrentBestTime());
        }
        editor.commit();
    }


    /**
     * Writes value as four big-endian bytes into stateArray from position to position+3;
     * stateArray must already exist and have room.
     */
    private void storeInt(int position, int value) {

        ByteBuffer dbuf = ByteBuffer.allocate(4);
        dbuf.putInt(value);
        for (int i = 0; i < 4; i++) {
            stateArray[position + i] = dbuf.get(i);
        }
    }

    private void storeFloat(int position, float value) {
        ByteBuffer dbuf = ByteBuffer.allocate(4);
        dbuf.putFloat(value);
        for (int i = 0; i < 4; i++) {
            stateArray[position + i] = dbuf.get(i);
        }
    }

    public byte[] progressToByteArray() {

        // Layout: ints at offsets 0, 4, 8 and 12, the score float at 16, 20 bytes in all; e.g.
        // currentLevel 3 fills bytes 0..3 with 0, 0, 0, 3.
        stateArray = new byte[20];

        storeInt(0, currentLevel);
        storeInt(4, openedLevels);
        storeInt(8, openedLevelsFirstTry);
        storeInt(12, openedLevelsWithoutHelp);
        storeFloat(16, currentScore);

        return stateArray;
    }

    /**
     * Reverses storeInt: copies the four bytes at position into their own buffer and reads them as
     * one int; data needs at least position+4 bytes.
     */
    private int parseInt(int position, byte[] data) {

        byte[] bytes = new byte[4];
        bytes[0] = data[position + 0];
        bytes[1] = data[position + 1];
        bytes[2] = data[position + 2];
        bytes[3] = data[position + 3];

        ByteBuffer wrapped = ByteBuffer.wrap(bytes); // big-endian by default
        return wrapped.getInt();
    }

    private float parseFloat(int position, byte[] data) {

        byte[] bytes = new byte[4];
        bytes[0] = data[position + 0];
        bytes[1] = data[position + 1];
        bytes[2] = data[position + 2];
        bytes[3] = data[position + 3];

        ByteBuffer wrapped = ByteBuffer.wrap(bytes); // big-endian by default
        return wrapped.getFloat();
    }


    public void progressFromArray(byte[] data)
    {

        // Anything but a 20-byte array, null included, is ignored and leaves every field as it
        // was; accepted values are not saved here.
        if ((data != null)&&(data.length == 20)) {

            currentLevel = parseInt(0, data);
            openedLevels = parseInt(4, data);
            openedLevelsFirstTry = parseInt(8, data);
            openedLevelsWithoutHelp = parseInt(12, data);
            currentScore = parseFloat(16, data);
        }
    }

    public boolean tryToActivateDeepLink()
    {
        boolean result = false;
        // The level has to be positive and strictly below openedLevels, so with openedLevels 5
        // only 1 to 4 are taken; the engine is not reloaded here.
        if ((deepLinkLevel > 0)&&(deepLinkLevel < openedLevels))
        {
            currentLevel = deepLinkLevel;
            result = true;
        }
        return result;
    }

    /**
     * Merges the in-memory progress with the server bytes, which sets the fields to the per-field
     * maxima, then persists them; the returned array is not needed because the fields already hold
     * the result.
     */
    public void mergeProgress(byte[] server) {
        mergeProgress(progressToByteArray(), server);
        saveProgress();
    }

    /**
     *
     * @param local this device's progress
     * @param server the cloud's progress
     * @return the merged progress, or local when either array is invalid
     */
    public byte[] mergeProgress(byte[] local, byte[] server) {

        // Each field takes the larger of the two sides on its own, so the result may match neither
        // input; if either array is invalid, local comes back unchanged and no field changes.
        if ((local != null)&&(local.length == 20)&&(server != null)&&(server.length == 20)) {

            int mCurrentLevel1 = parseInt(0, local);
            int mOpenedLevels1 = parseInt(4, local);
            int mOpenedLevelsFirstTry1 = parseInt(8, local);
            int mOpenedLevelsWithoutHelp1 = parseInt(12, local);
            float mCurrentScore1 = parseFloat(16, local);

            int mCurrentLevel2 = parseInt(0, server);
            int mOpenedLevels2 = parseInt(4, server);
            int mOpenedLevelsFirstTry2 = parseInt(8, server);
            int mOpenedLevelsWithoutHelp2 = parseInt(12, server);
            float mCurrentScore2 = parseFloat(16, server);


            // Fields are assigned on this object, not only returned; e.g. local level 7 with 9
            // opened and server level 12 with 8 opened give currentLevel 12 and openedLevels 9.
            currentLevel = mCurrentLevel1 > mCurrentLevel2 ? mCurrentLevel1 : mCurrentLevel2;
            openedLevels = mOpenedLevels1 > mOpenedLevels2 ? mOpenedLevels1 : mOpenedLevels2;
            openedLevelsFirstTry = mOpenedLevelsFirstTry1 > mOpenedLevelsFirstTry2 ? mOpenedLevelsFirstTry1 : mOpenedLevelsFirstTry2;
            openedLevelsWithoutHelp = mOpenedLevelsWithoutHelp1 > mOpenedLevelsWithoutHelp2 ? mOpenedLevelsWithoutHelp1 : mOpenedLevelsWithoutHelp2;
            currentScore = mCurrentScore1 > mCurrentScore2 ? mCurrentScore1 : mCurrentScore2;

            // Packs the merged fields, which also replaces stateArray.
            local = progressToByteArray();
        }

        return  local;
    }

    public void initialize() {

        if (applicationContext != null) {

            // A fixed 640 by 960 virtual game size against a 320 by 480 base gives scaleX and
            // scaleY of 2.
            gameWidth = 640;
            gameHeight = 960;
            edgeWidth = 10;
            scaleX = gameWidth / 320.0f;
            scaleY = gameHeight / 480.0f;
            edgeWidth *= scaleX;

            // Progress has to load before the Engine is created, since the engine loads
            // currentLevel.
            loadProgress();
            loadSettings();

            // Counted after loading, so a first launch with no stored counter reads 1 and saves 2.
            launchCounter++;
            saveLaunchCounter();

            logicEngine = new Engine();
            logicEngine.load(currentLevel);
        }
    }

    public void checkSilentMode()
    {
        if (applicationContext != null) {
            AudioManager am = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);

            // Silent turns both sound and vibration off, vibrate keeps only vibration, normal
            // reloads the stored settings and so undoes values forced earlier; none of this is
            // saved.
            switch (am.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    soundOn = false;
                    vibrationOn = false;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    soundOn = false;
                    vibrationOn = true;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    loadSettings();
                    break;
                default:
                    break;
            }
        }
    }

    public void checkAirplaneModeOn()
    {
        // Otherwise, including when no context is set, the stored settings are reloaded.
        if (applicationContext != null && isAirplaneModeOn(applicationContext)) {
            soundOn = false;
            vibrationOn = false;
        }
        else {
            loadSettings();
        }
    }

    @SuppressLint("NewApi")
    private static boolean isAirplaneModeOn(Context context) {
        boolean result;
        // Before API 17 the airplane flag is read from Settings.System, later from
        // Settings.Global; a missing value reads as 0, meaning off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            result = Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        else
            result = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        return result;
    }

    @SuppressWarnings("WeakerAccess")
    public void resetGame()
    {
        // Returns progress to its starting values and saves it; cached best times stay as they
        // are.
        currentLevel = 1;
        openedLevels = 1;
        openedLevelsFirstTry = 0;
        openedLevelsWithoutHelp = 0;
        currentScore = 0;
        saveProgress();
    }

    public void reloadLevel() {
        // Does nothing until initialize or setLogicEngine has supplied an engine.
        if (logicEngine != null) {
            logicEngine.load(currentLevel);
        }
    }

    public boolean isPortrait()
    {
        return  cameraWidth < cameraHeight;
    }

    public boolean tryBeatBestTime(int time) {

        boolean result = false;

        // A stored 0 means no record, so the first time is kept and false is returned. After that
        // only a strictly smaller time replaces it and returns true, e.g. best 40 with time 35
        // stores 35, while time 40 changes nothing. Changes stay in memory until saveProgress.
        if (bestTime[currentLevel - 1] == 0) {
            bestTime[currentLevel - 1] = time;
        } else {

            if (time < bestTime[currentLevel - 1])
            {
                bestTime[currentLevel - 1] = time;
                result = true;
            }
        }
        return result;
    }

    public int getCurrentBestTime() {

        // Loads the level's stored time on first use; 0 means none recorded.
        loadCurrentBestTimeIfNeeded();

        return bestTime[currentLevel - 1];
    }


    public boolean smallUnusualScreenPromortion() {
        return puzzleSeekY < 0;
    }

    /**
     * Both scale factors are 1 until initialize sets them from the game size.
     */
    public float scaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float scaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setLogicEngine(Engine logicEngine) { this.logicEngine = logicEngine;}

    public Engine getLogicEngine() {
        return logicEngine;
    }

    public int getGameWidth() {
        return gameWidth;
    }

    public int getGameHeight() {
        return gameHeight;
    }

    public float getEdgeWidth() {
        return edgeWidth;
    }

}
