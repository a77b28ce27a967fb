/*
 * Plays single-player flows on a launched game: the level selector's tiles and paging, and
 * opening, solving and failing levels. It also covers the corner buttons, the timer, the solution
 * replay, the back key and cloud progress. Progress is seeded through default shared preferences
 * before launch. Levels are played with touches at vertex coordinates taken from the scene's own
 * logic-engine graph, so each test solves or fails whatever level is loaded. Checks read
 * GameStatus, stored preferences, scene children and the test client's recorded achievements,
 * leaderboard scores and app state.
 */
package com.velnorix.glowpuzzle.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.velnorix.glowpuzzle.Graph.Element.State;
import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.Vertex;
import com.velnorix.glowpuzzle.android.ui.levelselector.ClosedLevelSelectorItem;
import com.velnorix.glowpuzzle.android.ui.levelselector.LevelSelectorScene;
import com.velnorix.glowpuzzle.android.ui.levelselector.OpenedLevelSelectorItem;
import com.velnorix.glowpuzzle.android.ui.levelselector.SelectedLevelSelectorItem;
import com.velnorix.glowpuzzle.impl.GameStatus;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Single player: the level selector, playing a level, the scenes around it and cloud progress. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {

    /**
     * Holds the instance returned when the test object is built; assertions read the fields the
     * game sets on it.
     */
    private final GameStatus status = GameStatus.getInstance();

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Stored progress the launch reads: the opened and the current level. */
    private static GameTester launch(int opened, int current) {
        // The first-try and without-help counters are zeroed so one win in a test shows up as
        // exactly 1. commit writes synchronously, so the values are stored before launch reads
        // them.
        prefs().edit().putInt("openLevel", opened).putInt("currentLevel", current)
                .putInt("openedLevelsFirstTry", 0).putInt("openedLevelsWithoutHelp", 0).commit();
        return GameTester.launch();
    }

    private static GameScene openLevel(GameTester game, int level) {
        game.playLevel(level);
        return (GameScene) game.scene();
    }

    private static byte[] progress(int current, int opened, int firstTry, int withoutHelp, float score) {
        // Twenty bytes hold five 4-byte big-endian fields in the order current, opened, firstTry,
        // withoutHelp, score. For example, progress(3, 3, 0, 0, 0) is the ints 3, 3, 0, 0 followed
        // by 0.0f.
        return ByteBuffer.allocate(20).putInt(current).putInt(opened).putInt(firstTry).putInt(withoutHelp).putFloat(score).array();
    }

    private static String text(IEntity text) {
        return ((Text) text).getText().toString();
    }

    private static String levelLabel(GameScene scene) {
        // The level label is child 0 of the scene's Text layer, found by using the layer's id as a
        // child index.
        return text(scene.getChildByIndex(GameScene.Layer.Text.getId()).getChildByIndex(0));
    }

    private static List<Vertex> solution(GameScene scene) {
        // Copied into a list so callers can index and sub-list it.
        return new ArrayList<Vertex>(scene.logicEngine.graph().solution());
    }

    /** One stroke through the solution's vertexes: down on the first, a move onto each next. */
    private static void drawSolution(GameTester game, GameScene scene) {
        // Needs at least one vertex. With a solution A, B, C this sends a down event at A, moves
        // to B and C, and an up event at C.
        List<Vertex> solution = solution(scene);
        game.touch(MotionEvent.ACTION_DOWN, solution.get(0).x(), solution.get(0).y());
        for (Vertex v : solution.subList(1, solution.size())) {
            game.touch(MotionEvent.ACTION_MOVE, v.x(), v.y());
        }
        game.touch(MotionEvent.ACTION_UP, solution.get(solution.size() - 1).x(), solution.get(solution.size() - 1).y());
    }

    private static void tapCorner(GameTester game, boolean right, boolean bottom) {
        // Corner buttons are 48 pixels in from the side; the bottom ones sit 138 above the
        // camera's lower edge. For example, top right is (cameraWidth − 48, 48).
        float x = right ? GameStatus.getInstance().cameraWidth - 48 : 48;
        game.tap(x, bottom ? GameStatus.getInstance().cameraHeight - 138 : 48);
    }

    @Test
    public void levelSelectorShowsSixteenTilesByProgressWithBoundedPages() {
        GameTester game = launch(20, 18);
        game.tapButton(R.string.play);
        LevelSelectorScene selector = (LevelSelectorScene) game.scene();
        IEntity tiles = selector.getChildByIndex(1);
        // The tiles layer holds sixteen tiles plus one more child. With 20 opened and 18 current
        // the page starts at 17: tile 0 is 17 opened, tile 1 is 18 selected, tile 3 is 20 opened
        // and tile 4 is 21 closed.
        assertEquals(16 + 1, tiles.getChildCount());
        assertEquals("#17", text(tiles.getChildByIndex(0).getChildByIndex(0)));
        assertTrue(tiles.getChildByIndex(0) instanceof OpenedLevelSelectorItem);
        assertTrue(tiles.getChildByIndex(1) instanceof SelectedLevelSelectorItem);
        assertTrue(tiles.getChildByIndex(3) instanceof OpenedLevelSelectorItem);
        assertTrue(tiles.getChildByIndex(4) instanceof ClosedLevelSelectorItem);
        assertNotNull(GameTester.find(selector, game.activity.getString(R.string.achievements)));

        // Two left taps page from 17 back to 1. The first page shows #1 but not #17, and the left
        // arrow (child 2) is hidden at that lower bound.
        tapCorner(game, false, false);
        tapCorner(game, false, false);
        assertNotNull(GameTester.find(selector, "#1"));
        assertNull(GameTester.find(selector, "#17"));
        assertFalse(selector.getChildByIndex(2).isVisible());

        game.back();
        // With the last level current, one right tap reaches the page holding #2385, where the
        // right arrow (child 3) is hidden.
        status.currentLevel = status.totalLevels;
        game.tapButton(R.string.play);
        selector = (LevelSelectorScene) game.scene();
        tapCorner(game, true, false);
        assertNotNull(GameTester.find(selector, "#2385"));
        assertFalse(selector.getChildByIndex(3).isVisible());
    }

    @Test
    public void aTileOpensItsLevel() {
        GameTester game = launch(5, 5);
        GameScene scene = openLevel(game, 3);
        // Opening level 3 uses the activity's gameScene, stores 3 as current in memory and
        // preferences, and builds one edge object per graph edge.
        assertSame(game.activity.gameScene, scene);
        assertEquals(3, status.currentLevel);
        assertEquals(3, prefs().getInt("currentLevel", 0));
        assertEquals(game.activity.getString(R.string.level) + 3, levelLabel(scene));
        assertEquals(scene.logicEngine.graph().edges().size(), scene.edges.size());
    }

    @Test
    public void aFreshGameOpensTheTutorialThenLevelOne() {
        GameTester game = GameTester.launch();
        game.tapButton(R.string.play);
        // With nothing stored, #1 opens the tutorial SolutionScene. After 10.5 seconds its replay
        // has won and play returns to the game scene at level 1.
        game.tap(GameTester.find(game.scene(), "#1"));
        SolutionScene tutorial = (SolutionScene) game.scene();
        GameTester.idle(10.5);
        assertTrue(tutorial.logicEngine.won());
        assertSame(game.activity.gameScene, game.scene());
        assertEquals(1, status.currentLevel);
    }

    @Test
    public void drawingEveryLineClearsTheLevelAndOpensTheNext() {
        GameTester game = launch(10, 10);
        GameScene scene = openLevel(game, 10);
        // The stroke is drawn after 2.2 seconds of game time; the checks then expect the time text
        // to read score 5 while currentScore is above 5.
        GameTester.idle(2.2);
        drawSolution(game, scene);

        assertEquals(game.activity.getString(R.string.clear), levelLabel(scene));
        assertEquals(11, status.openedLevels);
        assertEquals(1, status.openedLevelsFirstTry);
        assertEquals(1, status.openedLevelsWithoutHelp);
        assertTrue(status.currentScore > 5);
        assertEquals(game.activity.getString(R.string.score) + " 5", text(scene.timeText));
        assertTrue(status.getCurrentBestTime() > 0);
        assertFalse(scene.leaderboardButtonHidden);
        assertTrue(game.client().getUnlockedAchievements().contains(game.activity.getString(R.string.achievement_onfirsttry)));
        assertEquals(1, (int) game.client().getAchievementIncrements().get(game.activity.getString(R.string.achievement_beginner)));

        // The leaderboard score arrives late: none is recorded right after the win, and a second
        // later the completed leaderboard holds 11, the new opened count.
        assertTrue(game.client().getLeaderboardScores().isEmpty());
        GameTester.idle(1);
        assertEquals(11L, (long) game.client().getLeaderboardScores().get(game.activity.getString(R.string.leaderboard_completed)));
    }

    @Test
    public void aPressWithoutALineFailsTheLevelInRed() {
        GameTester game = launch(10, 5);
        GameScene scene = openLevel(game, 5);
        Vertex start = solution(scene).get(0);
        // Picks a vertex that is neither the first nor the second solution vertex, keeping the
        // last such one. The graph needs at least three vertexes, or stranger stays null and the
        // tap fails.
        Vertex stranger = null;
        for (Vertex v : scene.logicEngine.graph().vertexes()) {
            if (v != start && v != solution(scene).get(1)) {
                stranger = v;
            }
        }
        game.tap(start.x(), start.y());
        game.tap(stranger.x(), stranger.y());

        // A mistake shows the mistaken sprite on every edge, stops the timer and bumps the loser
        // achievement once. Opened levels stay at 10.
        assertTrue(scene.logicEngine.hasMistake());
        assertEquals(game.activity.getString(R.string.failed), levelLabel(scene));
        for (EdgeGameObject edge : scene.edges) {
            assertTrue(edge.getLineSpriteMistaken().isVisible());
        }
        assertFalse(scene.timerRunning);
        assertEquals(1, (int) game.client().getAchievementIncrements().get(game.activity.getString(R.string.achievement_loser)));
        assertEquals(10, status.openedLevels);
    }

    @Test
    public void refreshLeftAndRightReloadAndMoveWithinOpenedLevels() {
        GameTester game = launch(6, 5);
        GameScene scene = openLevel(game, 5);
        Vertex start = solution(scene).get(0);
        game.tap(start.x(), start.y());
        // Bottom-left reloads the level, so the start vertex tapped before it is no longer
        // selected.
        tapCorner(game, false, true);
        assertNull(find(scene, State.Selected));

        // Top-left goes back to level 4 and stores it. The three right taps go 4 to 5 to 6; the
        // third is ignored because 6 is the highest opened level, where the right button is
        // hidden.
        tapCorner(game, false, false);
        assertEquals(4, status.currentLevel);
        assertEquals(4, prefs().getInt("currentLevel", 0));
        assertEquals(game.activity.getString(R.string.level) + 4, levelLabel(scene));
        tapCorner(game, true, false);
        tapCorner(game, true, false);
        tapCorner(game, true, false);
        assertEquals(6, status.currentLevel);
        assertEquals(game.activity.getString(R.string.level) + 6, levelLabel(scene));
        assertFalse(scene.buttonRight.isVisible());
        assertTrue(scene.buttonLeft.isVisible());
    }

    /**
     * Returns the first vertex in the given state, or null when none is.
     */
    private static Vertex find(GameScene scene, State state) {
        for (Vertex v : scene.logicEngine.graph().vertexes()) {
            if (v.state() == state) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void theTimerCountsSecondsAfterTheBestTime() {
        // bestTime5 seeds a best time of 7 for level 5. The text still reads Best 7 after 1.2
        // seconds. Later it shows Time with a count, parsed after the first space, that must rise
        // by exactly 2 over 2 seconds.
        prefs().edit().putInt("bestTime5", 7).commit();
        GameTester game = launch(5, 5);
        GameScene scene = openLevel(game, 5);
        assertEquals(game.activity.getString(R.string.best) + " 7", text(scene.timeText));
        GameTester.idle(1.2);
        assertEquals(game.activity.getString(R.string.best) + " 7", text(scene.timeText));
        GameTester.idle(3);
        String shown = text(scene.timeText);
        GameTester.idle(2);
        int seconds = Integer.parseInt(shown.substring(shown.indexOf(' ') + 1));
        assertEquals(game.activity.getString(R.string.time) + " " + (seconds + 2), text(scene.timeText));
    }

    @Test
    public void theSolutionDrawsTheFigureReplaysAndReturnsToAFreshLevel() {
        GameTester game = launch(5, 5);
        GameScene scene = openLevel(game, 5);
        Vertex start = solution(scene).get(0);
        game.tap(start.x(), start.y());
        // Bottom-right opens the solution scene and unlocks fastlearner.
        tapCorner(game, true, true);
        SolutionScene solution = (SolutionScene) game.scene();
        assertTrue(game.client().getUnlockedAchievements().contains(game.activity.getString(R.string.achievement_fastlearner)));

        int steps = 0;
        // Polls at most 60 times at 0.2 seconds, about 12 seconds of game time, until the replay
        // wins. Five seconds later the replay has started over, so won is false again.
        while (!solution.logicEngine.won() && steps++ < 60) {
            GameTester.idle(0.2);
        }
        assertTrue(solution.logicEngine.won());
        GameTester.idle(5);
        assertFalse(solution.logicEngine.won());

        // Top-right leaves the solution for the same game scene, with no vertex selected.
        tapCorner(game, true, false);
        assertSame(scene, game.scene());
        assertNull(find(scene, State.Selected));
    }

    @Test
    public void backKeyClimbsTheScenesAndOffersToQuitOnTheMenu() {
        GameTester game = launch(5, 5);
        GameScene scene = openLevel(game, 4);
        tapCorner(game, true, true);
        // Back from the solution returns to the level. The stored current level is then
        // overwritten with 1 to prove that leaving the level stores 4 again.
        game.back();
        assertSame(scene, game.scene());
        prefs().edit().putInt("currentLevel", 1).commit();
        game.back();
        assertTrue(game.scene() instanceof LevelSelectorScene);
        assertEquals(4, prefs().getInt("currentLevel", 0));
        game.back();
        assertTrue(game.scene() instanceof MainMenuScene);
        game.tapButton(R.string.options);
        // Back from Options returns to the main menu, and back there opens the quit dialog.
        game.back();
        assertTrue(game.scene() instanceof MainMenuScene);
        game.back();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aWinIsSavedToTheCloudAndASignInMergesTheCloudsProgress() {
        GameTester game = launch(3, 3);
        GameScene scene = openLevel(game, 3);
        drawSolution(game, scene);
        // The win saves the progress it was played with; the level it opens goes with the next save.
        assertArrayEquals(progress(3, 3, 0, 0, 0), game.client().getAppState().get(0));

        game.client().disconnect();
        // The cloud holds current 2, opened 9, firstTry 0, withoutHelp 5 and score 1. Locally the
        // win left current 3, opened 4, firstTry 1 and withoutHelp 1. Each expected value after
        // sign-in is the larger of the two: 3, 9, 1 and 5, with 9 also stored.
        game.client().getAppState().put(0, progress(2, 9, 0, 5, 1f));
        game.activity.signInToGooglePlus();
        GameTester.idle(1);
        assertEquals(3, status.currentLevel);
        assertEquals(9, status.openedLevels);
        assertEquals(1, status.openedLevelsFirstTry);
        assertEquals(5, status.openedLevelsWithoutHelp);
        assertEquals(9, prefs().getInt("openLevel", 0));
    }
}
