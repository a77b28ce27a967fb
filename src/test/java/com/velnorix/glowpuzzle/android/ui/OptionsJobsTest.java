/*
 * Drives the launched game through a test harness to check the quit dialog, the Options scene's
 * buttons, the achievement and leaderboard buttons and the rate-us prompt. Each test launches the
 * game and taps buttons or clicks dialog rows. It then checks the next started activity intent,
 * the latest dialog, and the achievements the test client records as unlocked. The GameStatus
 * singleton and the prompt's static flag live for the whole process, so reset restores them before
 * and after every test.
 */
package com.velnorix.glowpuzzle.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.ui.quitdialog.PromptDialog;
import com.velnorix.glowpuzzle.impl.GameStatus;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The quit dialog, the Options scene's buttons, the Play Games screens, rate us. */
@RunWith(RobolectricTestRunner.class)
public class OptionsJobsTest {
    /**
     * Set by each test before any helper runs; started, assertViewed, assertUnlocked and
     * assertSharedTheGame read its activity or client, so calling them before a launch throws
     * NullPointerException.
     */
    private GameTester game;

    /** The prompt's once-per-process flag and the GameStatus fields these tests change. */
    @Before
    @After
    public void reset() {
        // Without clearing it, a prompt shown in one test would stay marked as shown for the next
        // test in the same process.
        PromptDialog.promptShown = false;
        GameStatus status = GameStatus.getInstance();
        // Sound on and vibration off are the starting values the settings test flips; level 1
        // current with one opened level is the baseline the other tests raise.
        status.soundOn = true;
        status.vibrationOn = false;
        status.alreadyPromotedByUser = false;
        status.launchCounter = 0;
        status.currentLevel = 1;
        status.openedLevels = 1;
    }

    private void openOptions() {
        game = GameTester.launch();
        game.tapButton(R.string.options);
    }

    /**
     * getNextStartedActivity consumes the intent from the shadow's queue, so each call returns the
     * following one, or null when nothing more was started; a null here makes assertViewed fail
     * with NullPointerException.
     */
    private Intent started() {
        return shadowOf(game.activity).getNextStartedActivity();
    }

    private void assertViewed(int linkId) {
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(game.activity.getString(linkId), intent.getDataString());
    }

    private void assertUnlocked(int achievementId) {
        assertTrue(game.client().getUnlockedAchievements().contains(game.activity.getString(achievementId)));
    }

    private static String rowDescription(int row) {
        // The row view is built straight from the adapter of the latest dialog's list with no
        // convert view, so it reflects the adapter's current data.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.lviDescription)).getText().toString();
    }

    private void assertSharedTheGame() {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT, so its type and text are
        // checked there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        // The extra's text must equal the promo string after Html.fromHtml strips its markup,
        // compared as plain strings.
        assertEquals(Html.fromHtml(game.activity.getString(R.string.tell_friend_promo_text)).toString(),
                send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        assertUnlocked(R.string.achievement_tellafriend);
    }

    @Test
    public void quitDialogYesFinishesTheGame() {
        game = GameTester.launch();
        // Back on the main menu opens the quit dialog; its row 0 is the choice that finishes the
        // activity.
        game.back();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        GameTester.clickRow(0);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void quitDialogNoClosesAndPromoRowsOpenTheirLinks() {
        game = GameTester.launch();
        game.back();
        // Each row needs its own back press because every choice closes the dialog. Row 1 starts
        // nothing, while rows 2 and 3 each start a view intent, and none of them finish the game.
        GameTester.clickRow(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started());

        game.back();
        GameTester.clickRow(2);
        assertViewed(R.string.promolink);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        game.back();
        GameTester.clickRow(3);
        // Row 3 opens a store search URI fixed in code rather than taken from a string resource.
        assertEquals("market://search?q=pub:\"Example Studio\"", started().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(game.activity.isFinishing());
    }

    @Test
    public void settingsRowsToggleAndSaveSoundAndVibration() {
        openOptions();
        game.tapButton(R.string.settings);
        // Row 0 flips sound from on to off and row 1 flips vibration from off to on, which the row
        // descriptions then show.
        GameTester.clickRow(0);
        GameTester.clickRow(1);
        assertEquals(game.activity.getString(R.string.off), rowDescription(0));
        assertEquals(game.activity.getString(R.string.on), rowDescription(1));

        GameStatus status = GameStatus.getInstance();
        // Putting the opposite values back in memory and reloading proves the toggles were written
        // to storage, since loadSettings must restore sound off and vibration on.
        status.soundOn = true;
        status.vibrationOn = false;
        status.loadSettings();
        assertFalse(status.soundOn);
        assertTrue(status.vibrationOn);
    }

    @Test
    public void creditsShowVersionAndSignedInNameAndUnlockAchievement() {
        openOptions();
        game.tapButton(R.string.credits);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String credits = rowDescription(0);
        // The credits text embeds the signed-in player's name; after disconnect, a second tap must
        // leave that line out.
        assertTrue(credits, credits.contains("version 3.0"));
        assertTrue(credits, credits.contains("Signed in as Player"));
        assertUnlocked(R.string.achievement_whoarewe);

        game.client().disconnect();
        game.tapButton(R.string.credits);
        assertFalse(rowDescription(0).contains("Signed in as"));
    }

    @Test
    public void tellAFriendOpensShareChooserWithPromoText() {
        openOptions();
        game.tapButton(R.string.tell_afriend);
        assertSharedTheGame();
    }

    @Test
    public void followUsRowsOpenTheirLinksAndUnlockTheirAchievements() {
        openOptions();
        game.tapButton(R.string.follow_us);
        // Links and achievements are parallel arrays indexed by row, so row i must open links[i]
        // and unlock achievements[i]. The count check guards the loop against a list of another
        // size.
        int[] links = {R.string.followus_link_gplus, R.string.followus_link_youtube, R.string.followus_link_fb,
                R.string.followus_link_twitter, R.string.followus_link_vk};
        int[] achievements = {R.string.achievement_fanplus, R.string.achievement_thebestsubscriber,
                R.string.achievement_magicfan, R.string.achievement_glosculptorfollower, R.string.achievement_vkfollower};
        assertEquals(5, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getAdapter().getCount());
        for (int row = 0; row < 5; row++) {
            GameTester.clickRow(row);
            assertViewed(links[row]);
            assertUnlocked(achievements[row]);
        }
    }

    @Test
    public void moreAppsOpensMoreGamesLinkAndUnlocksAchievement() {
        openOptions();
        game.tapButton(R.string.more_apps);
        assertViewed(R.string.promo_moregames);
        assertUnlocked(R.string.achievement_thegreatestfan);
    }

    @Test
    public void googlePlusButtonSharesTheGame() {
        openOptions();
        // The button is found by shape: a Sprite among the scene's direct children that has no
        // children. The loop keeps the last match, and tap gets null if there is none.
        IEntity button = null;
        for (int i = 0; i < game.scene().getChildCount(); i++) {
            IEntity child = game.scene().getChildByIndex(i);
            if (child instanceof Sprite && child.getChildCount() == 0) {
                button = child; // the only button without a label
            }
        }
        game.tap(button);
        assertSharedTheGame();
    }

    @Test
    public void signedInAchievementsAndLeaderboardButtonsOpenPlayGamesScreens() {
        game = GameTester.launch();
        // Raised before Play so the selector it opens sees two opened levels.
        GameStatus.getInstance().openedLevels = 2;
        game.tapButton(R.string.play);
        game.tapButton(R.string.achievements);
        // While signed in, the selector's Achievements button starts the Play Games achievements
        // screen.
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started().getAction());

        game.tap(GameTester.find(game.scene(), "#1"));
        game.win();
        game.tapButton(R.string.leaderboard);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started().getAction());
    }

    @Test
    public void signedOutAchievementsAndLeaderboardButtonsBeginSignIn() {
        game = GameTester.launch();
        GameStatus.getInstance().openedLevels = 2;
        game.playLevel(1);
        game.win();
        // The client is disconnected right before each tap. A signed-out tap must start no intent
        // and leave the activity signed in again.
        game.client().disconnect();
        game.tapButton(R.string.leaderboard);
        assertNull(started());
        assertTrue(game.activity.isSignedIn());

        game.client().disconnect();
        game.tapButton(R.string.play);
        game.tapButton(R.string.achievements);
        assertNull(started());
        assertTrue(game.activity.isSignedIn());
    }

    private AlertDialog rateUsPromptAfterRightArrowPastLevel20() {
        // Sets the state these tests give the prompt: launch counter 3 and level 20 current with
        // 21 opened. The tap at cameraWidth − 96 + 48 is cameraWidth − 48, the top-right corner
        // where PlayJobsTest's tapCorner puts the right arrow; for a camera 800 wide it lands at x
        // 752.
        game = GameTester.launch();
        GameStatus status = GameStatus.getInstance();
        status.launchCounter = 3;
        status.currentLevel = 20;
        status.openedLevels = 21;
        game.playLevel(20);
        game.tap(status.cameraWidth - 96 + 48, 48);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        return prompt;
    }

    @Test
    public void rateUsRateStoresPromotedFlagAndOpensStore() {
        rateUsPromptAfterRightArrowPastLevel20().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any work the click posts run before the checks.
        GameTester.idle(0.1);
        assertTrue(GameStatus.getInstance().alreadyPromotedByUser);
        // The flag must also be stored in default shared preferences under alreadyPromotedByUser,
        // not only in memory.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(game.activity).getBoolean("alreadyPromotedByUser", false));
        assertViewed(R.string.rateme_link);
        assertUnlocked(R.string.achievement_thankyou);
    }

    @Test
    public void rateUsRemindCloses() {
        AlertDialog prompt = rateUsPromptAfterRightArrowPastLevel20();
        // The negative button only closes the prompt: the promoted flag stays false and nothing is
        // started.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameTester.idle(0.1);
        assertFalse(prompt.isShowing());
        assertFalse(GameStatus.getInstance().alreadyPromotedByUser);
        assertNull(started());
    }
}
