/*
 * Robolectric tests for ads, driven through GameTester: banner visibility per scene, the
 * interstitial's show-and-reload cadence by level, and the ads-free activity variant. Each test
 * launches a fresh activity, but GameStatus is a shared singleton. That is why reset runs after
 * each test to restore the ads flag and the level counters the tests change.
 */
package com.velnorix.glowpuzzle.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.impl.GameStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The banner and the interstitial, and the ads-free variant. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    @After
    public void reset() {
        GameStatus status = GameStatus.getInstance();
        status.adsFreeUpgraded = false;
        status.currentLevel = 1;
        status.openedLevels = 1;
    }

    /** The activity's interstitial: a private field, as no player holds it. */
    private static InterstitialAd interstitial(GameTester game) throws ReflectiveOperationException {
        // Read through reflection because the field is private; renaming it in GlowPuzzleActivity
        // makes getDeclaredField throw NoSuchFieldException and fails these tests.
        Field field = GlowPuzzleActivity.class.getDeclaredField("interstitial");
        field.setAccessible(true);
        return (InterstitialAd) field.get(game.activity);
    }

    @Test
    public void bannerHiddenOnMenusShownInPlayAndInterstitialShownOnTenthLevelWin() throws Exception {
        GameTester game = GameTester.launch();
        // The banner is requested once at launch but stays invisible on the menus until a level is
        // played.
        AdView banner = (AdView) game.view(1);
        assertEquals(1, banner.getLoadRequestCount());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        game.tapButton(R.string.options);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        game.back();
        game.tapButton(R.string.play);
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // Level 1's tile opens the tutorial SolutionScene, which already shows the banner; after
        // 11 simulated seconds the tutorial has handed over to GameScene.
        game.tap(GameTester.find(game.scene(), "#1"));
        assertTrue(game.scene() instanceof SolutionScene);
        assertEquals("tutorial", View.VISIBLE, banner.getVisibility());
        GameTester.idle(11);
        assertEquals(GameScene.class, game.scene().getClass());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Setting both counters makes level 10 open and current, so its tile can be tapped after
        // going back.
        GameStatus.getInstance().currentLevel = 10;
        GameStatus.getInstance().openedLevels = 10;
        game.back();
        game.tap(GameTester.find(game.scene(), "#10"));
        assertTrue(interstitial(game).isLoaded());
        // Winning level 10 shows the interstitial, loaded beforehand, exactly once.
        game.win();
        assertEquals(1, interstitial(game).getShowCount());
    }

    @Test
    public void interstitialShownOnEveryTenthLevelWhenLoadedAndReloadedOnEveryTwentieth() throws Exception {
        GameTester game = GameTester.launch();
        InterstitialAd ad = interstitial(game);
        // level, shows so far, loaded afterwards
        int[][] cadence = {{15, 0, 1}, {30, 1, 0}, {10, 1, 0}, {20, 1, 1}, {40, 2, 0}};
        for (int[] step : cadence) {
            GameStatus.getInstance().currentLevel = step[0];
            game.activity.showFullScreenAdsIfNeeded();
            // A short idle lets work posted to the main looper finish before the counts are
            // checked.
            GameTester.idle(0.1);
            assertEquals("level " + step[0], step[1], ad.getShowCount());
            assertEquals("level " + step[0], step[2] == 1, ad.isLoaded());
        }
    }

    @Test
    public void adsFreeVariantSavesUpgradeRequestsNoBannerAndShowsNoInterstitial() throws Exception {
        // The ads-free activity sets and saves the upgrade flag on start, and the banner gets no
        // load request.
        GameTester game = new GameTester(GlowPuzzleActivityAdsFree.class).resume();
        assertTrue(GameStatus.getInstance().adsFreeUpgraded);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(game.activity).getBoolean("adsFreeUpgraded", false));
        AdView banner = (AdView) game.view(1);
        assertEquals(0, banner.getLoadRequestCount());

        GameStatus.getInstance().currentLevel = 10;
        GameStatus.getInstance().openedLevels = 10;
        game.playLevel(10);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        game.win();
        assertEquals(0, interstitial(game).getShowCount());
    }
}
