/*
 * Starts the Play Services launcher activity through the harness. It checks the main menu, texture
 * loading, sign-in and the merge of cloud progress. A second test checks that stopping and
 * restarting while the cloud load is pending leaves no loading dialog showing.
 */
package com.velnorix.glowpuzzle.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.impl.GameStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/** The launcher activity up to the main menu, as the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsMainMenuSignsInAndMergesCloudProgress() {
        GameTester game = new GameTester(GlowPuzzleActivityWithPlayServices.class);
        // The cloud holds progress from another device: level 7 opened, score 12.5.
        game.client().getAppState().put(0, ByteBuffer.allocate(20).putInt(3).putInt(7).putInt(2).putInt(1).putFloat(12.5f).array());
        // Resume runs the launch with that cloud data already in place, so sign-in finds it and
        // the menu shows opened 7, current 3 and score 12.5.
        game.resume();

        System.out.println("Scene shown: " + game.scene().getClass().getSimpleName());
        assertTrue(game.scene() instanceof MainMenuScene);
        assertTrue(ResourcesManager.getInstance().texturesReady());
        assertEquals(View.INVISIBLE, game.view(1).getVisibility());
        assertTrue(game.activity.isSignedIn());
        assertFalse(game.activity.syncInProgress);
        assertEquals(7, GameStatus.getInstance().openedLevels);
        assertEquals(3, GameStatus.getInstance().currentLevel);
        assertEquals(12.5f, GameStatus.getInstance().currentScore, 0);
    }

    @Test
    public void aRestartWhileTheCloudLoadsLeavesNoLoadingDialogUp() {
        GameTester game = new GameTester(GlowPuzzleActivityWithPlayServices.class);
        game.controller.start().postCreate(null).resume();
        ProgressDialog shown = game.activity.mLoadingDialog;
        // Runs main-looper tasks one at a time until the loading dialog shows; the cap of 100
        // stops the loop if it never does.
        for (int task = 0; task < 100 && !shown.isShowing(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shown.isShowing());
        // A full pause, stop, start and resume while the dialog is up; after a second of idling,
        // that same dialog must be closed and no sync left running.
        game.controller.pause().stop().start().resume();
        GameTester.idle(1);
        assertFalse(shown.isShowing());
        assertFalse(game.activity.syncInProgress);
    }
}
