/*
 * Robolectric tests of multiplayer through GameTester and the shared MultiplayerManager singleton:
 * the range selector, quick games, invitations, peer messages, a full two-level game and leaving a
 * room. Tests drive the activity with taps and back presses, answer the Play Games screens through
 * shadowed activity results, and feed room events and messages straight into the manager. The
 * manager outlives each activity, so reset runs before and after every test, and multiplayer is
 * switched off in GameStatus afterwards.
 */
package com.velnorix.glowpuzzle.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;

import com.google.android.gms.common.api.GoogleApiClient.SentMessage;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.Vertex;
import com.velnorix.glowpuzzle.android.util.MultiplayerManager;
import com.velnorix.glowpuzzle.impl.GameStatus;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The multiplayer menu, rooms, peer messages, the multiplayer game and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerJobsTest {
    private final MultiplayerManager mm = MultiplayerManager.getInstance();

    @Before
    public void reset() {
        // Clears the flags, restores the default 1 to 10 range and empties any score table left by
        // an earlier test.
        mm.uiLocked = mm.quickGame = mm.creator = false;
        mm.firstLevel = 1;
        mm.lastLevel = 10;
        mm.scoreLines.clear();
    }

    @After
    public void restore() {
        reset();
        // openMultiplayer switches the flag on; turning it off here keeps it from leaking into
        // later tests through the GameStatus singleton.
        GameStatus.getInstance().multiplayerEnabled = false;
    }

    private GameTester openMultiplayer() {
        // Set before launch, so the flag is already in place when the activity builds its menu.
        GameStatus.getInstance().multiplayerEnabled = true;
        GameTester game = GameTester.launch();
        game.tapButton(R.string.multiplayer);
        return game;
    }

    /** The range in the manager and in the selector's labels (children 7 and 8 of the scene). */
    private void assertRange(GameTester game, int first, int last) {
        assertEquals(first, mm.firstLevel);
        assertEquals(last, mm.lastLevel);
        // Each label is the fromsharp or tosharp string followed by the number, so a first level
        // of 2 gives the from-string plus 2.
        assertEquals(game.activity.getString(R.string.fromsharp) + first, label(game, 7));
        assertEquals(game.activity.getString(R.string.tosharp) + last, label(game, 8));
    }

    private static String label(GameTester game, int child) {
        return ((Text) game.scene().getChildByIndex(child)).getText().toString();
    }

    /** The screen the game opened last, which must be the given request. */
    private static Intent opened(GameTester game, int requestCode) {
        // Takes the next started-for-result request from the shadow, so successive calls consume
        // the opened screens in order.
        ShadowActivity.IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private static void answer(GameTester game, Intent request, int result, Intent data) {
        // Delivers the result as if that screen had closed; the idle lets posted UI work run.
        shadowOf(game.activity).receiveResult(request, result, data);
        GameTester.idle(0.1);
    }

    /** The peer joins the current room and connects, as Play Games reports it. */
    private void join(GameTester game, String peer, String name) {
        // Rebuilds the participant list with the peer replaced by a joined entry, then reports the
        // new room with only that peer as newly connected.
        Room room = game.client().getCurrentRoom();
        ArrayList<Participant> people = new ArrayList<>();
        for (Participant p : room.getParticipants()) {
            if (!p.getParticipantId().equals(peer)) {
                people.add(p);
            }
        }
        people.add(new Participant(peer, name, Participant.STATUS_JOINED));
        mm.onPeersConnected(new Room(room.getRoomId(), people), Collections.singletonList(peer));
    }

    private void receive(String peer, char type, int a, int b) {
        // Message layout: one type byte, then two big-endian ints, 9 bytes in all. For example,
        // 'F', 2, 3 reports finishing through level 2 in 3 seconds.
        mm.onRealTimeMessageReceived(new RealTimeMessage(peer, ByteBuffer.allocate(9).put((byte) type).putInt(a).putInt(b).array()));
        GameTester.idle(0.1);
    }

    private static void assertMessage(SentMessage m, char type, String to, int a, int b) {
        ByteBuffer data = ByteBuffer.wrap(m.data);
        // Reads at offsets 0, 1 and 5 to match the layout that receive builds.
        assertEquals(type, (char) data.get(0));
        assertEquals(to, m.recipientId);
        assertEquals(a, data.getInt(1));
        assertEquals(b, data.getInt(5));
    }

    /** Presses the level's vertexes in solution order through the game view, with no time passing. */
    private static void solve(GameTester game) {
        // Uses the multiplayer scene's own engine, not the one in GameStatus that GameTester.win
        // reads.
        for (Vertex v : game.activity.multiplayerGameScene.logicEngine.graph().solution()) {
            game.touch(MotionEvent.ACTION_DOWN, v.x(), v.y());
            game.touch(MotionEvent.ACTION_UP, v.x(), v.y());
        }
    }

    @Test
    public void rangeArrowsKeepRangeWithinLevelsAndHundredWide() {
        // Starts from 1 to 100, a range 100 levels wide.
        mm.lastLevel = 100;
        GameTester game = openMultiplayer();
        assertTrue(game.scene() instanceof MultiplayerScene);
        Scene s = game.scene();
        IEntity leftFirst = s.getChildByIndex(3), rightFirst = s.getChildByIndex(4);
        IEntity leftLast = s.getChildByIndex(5), rightLast = s.getChildByIndex(6);
        // At the edges neither tap changes anything: first cannot drop below 1, and last cannot
        // grow the range beyond 100 levels.
        game.tap(leftFirst);
        game.tap(rightLast);
        assertRange(game, 1, 100);
        // Trace: raising first gives 2 to 100, raising last gives 2 to 101, and lowering first
        // back to 1 would span 101 levels, so it is refused.
        game.tap(rightFirst);
        game.tap(rightLast);
        game.tap(leftFirst);
        assertRange(game, 2, 101);

        int total = GameStatus.getInstance().totalLevels;
        game.back();
        mm.firstLevel = mm.lastLevel = total;
        game.tapButton(R.string.multiplayer);
        s = game.scene();
        // With both ends at the last level, raising last, raising first and lowering last all stay
        // put: last cannot pass the level count or drop below first, and first cannot pass last.
        game.tap(s.getChildByIndex(6));
        game.tap(s.getChildByIndex(4));
        game.tap(s.getChildByIndex(5));
        assertRange(game, total, total);
        // Lowering first is the one move left, giving total-1 to total.
        game.tap(s.getChildByIndex(3));
        assertRange(game, total - 1, total);
    }

    @Test
    public void quickGameDrawsRangeCreatesRoomAndStartsFromWaitingRoom() {
        GameTester game = openMultiplayer();
        game.tapButton(R.string.quickgame);
        int first = mm.firstLevel, last = mm.lastLevel;
        // A quick game draws its own range: first within 1 to 80 and last 5 to 20 levels after it.
        assertTrue(first >= 1 && first <= 80 && last - first >= 5 && last - first <= 20);
        assertRange(game, first, last);
        assertTrue(mm.quickGame && mm.uiLocked);
        // 10002 is the waiting room, opened once the room is created.
        Intent waiting = opened(game, 10002);
        join(game, "p_peer", "Peer");

        // Closing the waiting room with OK starts the game: the peer receives a 'Z' range message
        // and then an 'S' start, both carrying first and last.
        answer(game, waiting, Activity.RESULT_OK, null);
        List<SentMessage> sent = game.client().getSentMessages();
        assertMessage(sent.get(sent.size() - 2), 'Z', "p_peer", first, last);
        assertMessage(sent.get(sent.size() - 1), 'S', "p_peer", first, last);
        assertSame(game.activity.multiplayerGameScene, game.scene());
        assertEquals(first, mm.currentLevel);
    }

    @Test
    public void invitationsCreateRoomWithInviteesAndInboxJoinsChosenOne() {
        GameTester game = openMultiplayer();
        game.tapButton(R.string.send_invitation);
        // The picker answers with the chosen player ids; the room then lists the local player and
        // the friend under p_ ids.
        Intent players = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(Arrays.asList("friend")));
        answer(game, opened(game, 10000), Activity.RESULT_OK, players);
        assertEquals(Arrays.asList("p_local_player", "p_friend"), game.client().getCurrentRoom().getParticipantIds());
        assertTrue(mm.creator);
        // Cancelling the waiting room leaves the room, so none is current afterwards.
        answer(game, opened(game, 10002), Activity.RESULT_CANCELED, null);
        assertNull(game.client().getCurrentRoom());

        game.tapButton(R.string.show_invitations);
        Intent inbox = opened(game, 10001);
        Invitation invitation = new Invitation("inv1", new Participant("p_host", "Host", Participant.STATUS_JOINED));
        game.client().getReceivedInvitations().add(invitation); // waiting in the player's inbox
        answer(game, inbox, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitation));
        assertEquals(Arrays.asList("p_local_player", "p_host"), game.client().getCurrentRoom().getParticipantIds());
        // Accepting someone else's invitation leaves creator false, unlike sending one.
        assertFalse(mm.creator);
        opened(game, 10002);
    }

    @Test
    public void invitationDialogLaterClosesSureJoins() {
        GameTester game = GameTester.launch();
        Participant host = new Participant("p_host", "Host", Participant.STATUS_JOINED);
        // An incoming invitation raises a dialog naming the host. Later dismisses it and stays on
        // the main menu without a room; Sure joins the room and opens the multiplayer menu.
        game.client().receiveInvitation(new Invitation("inv_later", host));
        GameTester.idle(0.1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Host " + game.activity.getString(R.string.someone_invited_you_prompt), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameTester.idle(0.1);
        assertFalse(dialog.isShowing());
        assertTrue(game.scene() instanceof MainMenuScene);
        assertNull(game.client().getCurrentRoom());

        game.client().receiveInvitation(new Invitation("inv_sure", host));
        GameTester.idle(0.1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameTester.idle(0.1);
        assertTrue(game.scene() instanceof MultiplayerScene);
        assertEquals(Arrays.asList("p_local_player", "p_host"), game.client().getCurrentRoom().getParticipantIds());
    }

    @Test
    public void gamePlaysRangeSendsProgressAndShowsSortedTable() {
        // A range of 1 to 2 keeps the game to two levels.
        mm.lastLevel = 2;
        GameTester game = openMultiplayer();
        game.tapButton(R.string.send_invitation);
        Intent players = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(Arrays.asList("friend")));
        answer(game, opened(game, 10000), Activity.RESULT_OK, players);
        Intent waiting = opened(game, 10002);
        join(game, "p_friend", "Friend");
        answer(game, waiting, Activity.RESULT_OK, null);
        MultiplayerGameScene scene = game.activity.multiplayerGameScene;
        assertSame(scene, game.scene());
        // The friend's result arrives before the local player starts solving, so its 3 s line is
        // already in the table.
        receive("p_friend", 'F', 2, 3); // the friend finished both levels in 3 s
        // Cleared so that only the messages sent during the local game are counted below.
        game.client().getSentMessages().clear();

        // Five simulated seconds pass before solving, so the reported time is at least 5.
        GameTester.idle(5);
        solve(game);
        assertEquals(2, mm.currentLevel);
        // After level 1 the label counts the one level left.
        assertEquals("1 " + game.activity.getString(R.string.levelsleft), scene.timeText.getText().toString());
        solve(game);
        GameTester.idle(0.1);
        List<SentMessage> sent = game.client().getSentMessages();
        // Two messages, 'U' after level 1 and 'F' after level 2, carry the same time because
        // solving itself takes no simulated time.
        assertEquals(2, sent.size());
        int time = ByteBuffer.wrap(sent.get(1).data).getInt(5);
        assertTrue(time >= 5);
        assertMessage(sent.get(0), 'U', "p_friend", 1, time);
        assertMessage(sent.get(1), 'F', "p_friend", 2, time);
        // The table sorts by time: the friend's 3 s beats the local 5 s or more, so Friend is
        // first and Me second, and the toast and myPlace agree on place 2.
        assertEquals(Arrays.asList("1. Friend - 3 sec", "2. Me - " + time + " sec"), mm.scoreLines);
        assertEquals("2. Me - " + time + " sec", scene.scoreLabels[1].getText().toString());
        assertEquals(game.activity.getString(R.string.place_and_speed, 2, mm.mySpeed), ShadowToast.getTextOfLatestToast());
        assertEquals(2, mm.myPlace);

        IEntity buttons = scene.getChildByIndex(GameScene.Layer.Buttons.getId());
        // The last button on the buttons layer opens a share chooser.
        game.tap(buttons.getChildByIndex(buttons.getChildCount() - 1));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(game.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void peerMessagesSetRangeStartGameAndReportProgress() {
        GameTester game = openMultiplayer();
        game.tapButton(R.string.quickgame);
        GameTester.idle(0.1);
        int last = mm.lastLevel;
        join(game, "p_rival", "Rival");
        // After the peer's 'Z' with 1 and the level count, the range reads 1 to the last level
        // drawn by the quick game, not the payload's last.
        receive("p_rival", 'Z', 1, GameStatus.getInstance().totalLevels);
        assertRange(game, 1, last);

        // 'S' from the peer starts the game at the range's first level.
        receive("p_rival", 'S', 1, last);
        assertSame(game.activity.multiplayerGameScene, game.scene());
        assertEquals(1, mm.currentLevel);
        // 'U' and 'F' each raise a toast naming the sender, and 'F' also adds its time, here 9 s,
        // to the score table.
        receive("p_rival", 'U', 1, 4);
        assertEquals("Rival " + game.activity.getString(R.string.just_completed) + " 1 "
                + game.activity.getString(R.string.level_small), ShadowToast.getTextOfLatestToast());
        receive("p_rival", 'F', last, 9);
        assertEquals("Rival " + game.activity.getString(R.string.just_finished), ShadowToast.getTextOfLatestToast());
        assertTrue(String.join("|", mm.scoreLines).contains(". Rival - 9 sec"));
    }

    @Test
    public void backLeavesRoomLockedMenuStaysDisconnectShowsError() {
        GameTester game = openMultiplayer();
        game.tapButton(R.string.quickgame);
        // Answering the waiting room with OK enters the game scene even though no peer has joined.
        answer(game, opened(game, 10002), Activity.RESULT_OK, null);
        assertSame(game.activity.multiplayerGameScene, game.scene());
        // Back from the game leaves the room, returns to the multiplayer menu and unlocks it.
        game.back();
        assertTrue(game.scene() instanceof MultiplayerScene);
        assertNull(game.client().getCurrentRoom());
        assertFalse(mm.uiLocked);

        game.tapButton(R.string.quickgame);
        Room room = game.client().getCurrentRoom();
        // Back while still waiting keeps the multiplayer menu, and the room's later disconnect
        // shows the multiplayer error toast with the menu still unlocked.
        game.back();
        assertTrue(game.scene() instanceof MultiplayerScene);
        mm.onDisconnectedFromRoom(room);
        assertEquals(game.activity.getString(R.string.multiplayer_error), ShadowToast.getTextOfLatestToast());
        assertFalse(mm.uiLocked);
        // A final back leaves the multiplayer menu for the main menu.
        game.back();
        assertTrue(game.scene() instanceof MainMenuScene);
    }
}
