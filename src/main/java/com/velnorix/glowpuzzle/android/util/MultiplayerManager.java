/*
 * Runs real-time multiplayer matches on Google Play Games services: it creates or joins rooms by
 * auto-match, by invitation or from the inbox, shows the waiting room, and exchanges nine-byte
 * messages with peers. The single shared instance receives every room, invitation and message
 * callback, so the room id, participant list, own id and level range it stores are what all
 * broadcasts and displays read. A match begins when a creator or quick-game player starts from the
 * waiting room: settings ('Z') and then start ('S') go to peers, and a peer receiving 'S' closes
 * its waiting room and starts too. During play, broadcastScore sends level and time updates ('U')
 * and a final one ('F'), and finished peers are ranked by time in updateScoreDisplay. The
 * broadcast methods rely on the participant list and room id set by the room callbacks.
 */
package com.velnorix.glowpuzzle.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.ui.MultiplayerGameScene;
import com.velnorix.glowpuzzle.impl.GameStatus;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements all four listener interfaces itself, so each RoomConfig built here passes this same
 * object for room, status and message callbacks, and those callbacks update the singleton's fields
 * directly.
 */
public class MultiplayerManager implements OnInvitationReceivedListener,
		RealTimeMessageReceivedListener, RoomStatusUpdateListener,
		RoomUpdateListener {

	static final String TAG = "GlowPuzzle";
	/**
	 * Request codes given to startActivityForResult; onActivityResult switches on them to send
	 * each screen's result to its handler.
	 */
	static final int RC_SELECT_PLAYERS = 10000;
	static final int RC_INVITATION_INBOX = 10001;
	static final int RC_WAITING_ROOM = 10002;

	/**
	 * Bounds for a quick game's random start level; a range length from QUICK_GAME_RANGE_FROM to
	 * QUICK_GAME_RANGE_TO is then added on top.
	 */
	private static int QUICK_GAME_LEVEL_FROM = 1;
	private static int QUICK_GAME_LEVEL_TO = 80;
	private static int QUICK_GAME_RANGE_FROM = 5;
	private static int QUICK_GAME_RANGE_TO = 20;
	
	public int currentLevel = 1;
	/**
	 * Level range of the match, set locally for a quick game or replaced by 'Z' messages; read by
	 * the peer messages and the speed calculation.
	 */
	public int firstLevel = 1;
	public int lastLevel = 10;

	/**
	 * Set in onConnectedToRoom and cleared on leave or disconnect; while null, the peer display
	 * methods return early and the leave methods skip the leave request.
	 */
	String mRoomId = null;
	ArrayList<Participant> mParticipants = null;
	String mMyId = null;
	String mIncomingInvitationId = null;
	/**
	 * Shared outgoing buffer: byte 0 is the message type ('U', 'F', 'Z' or 'S'), and bytes 1-4 and
	 * 5-8 hold two big-endian ints written by storeInt. Every send reuses it.
	 */
	byte[] mMsgBuf = new byte[9];

	/**
	 * Set when the waiting room is closed by dismissWaitingRoom, so onActivityResult ignores that
	 * waiting-room result instead of treating it as the user leaving.
	 */
	boolean mWaitRoomDismissedFromCode = false;
	public boolean uiLocked = false;

	/**
	 * These decide who may send settings and the start message: broadcastStart and
	 * onPeersConnected act only when one of them is true.
	 */
	public boolean creator = false;
	public boolean quickGame = false;

	/**
	 * Set to GAME_DURATION by resetGameVars and to 0 by the leave methods; scoreOnePoint counts
	 * only while it is positive.
	 */
	int mSecondsLeft = -1;
	static final int GAME_DURATION = 20;

	int mScore = 0;

	/**
	 * Per peer id: the highest value received in the second int of a score message (the sender's
	 * time) and in the first int (its level).
	 */
	Map<String, Integer> mParticipantScore = new HashMap<String, Integer>();
	Map<String, Integer> mParticipantLevel = new HashMap<String, Integer>();

	/**
	 * Peers that sent an 'F' message; only these appear in updateScoreDisplay's ranking.
	 */
	Set<String> mFinishedParticipants = new HashSet<String>();

	public List<String> scoreLines = new ArrayList<String>();
	private List<ScoreItem> scoreItems = new ArrayList<MultiplayerManager.ScoreItem>();
	/**
	 * Own rank among the finished players and own levels per minute, both computed by
	 * updateScoreDisplay.
	 */
	public int myPlace = 1;
	public float mySpeed = 1;
	
	/**
	 * Own time from the last final broadcastScore call; it is this player's entry in the ranking.
	 */
	int finalTime = 0;

	/**
	 * Created eagerly; every caller shares this one instance and its match state.
	 */
	private static MultiplayerManager ourInstance = new MultiplayerManager();

	private MultiplayerManager() {
	}

	public static MultiplayerManager getInstance() {
		return ourInstance;
	}

	/**
	 * Fetched from the activity on each call rather than stored.
	 */
	private static GoogleApiClient apiClient() {
		return ResourcesManager.getInstance().getActivity().getApiClient();
	}

	/**
	 * Math.random() is in [0, 1), so the product truncates to 0..max-min and the result lies in
	 * [min, max]; for 1..80, a draw of 0.999 gives 79 + 1 = 80.
	 */
	private static int getRandomValue(int min, int max) {
		return (int) (Math.random() * (max - min + 1)) + min;
	}

	public void startQuickGame() {
		final int MIN_PLAYERS = 1;
		final int MAX_PLAYERS = 3;
		// Auto-matches this player with one to three others, with no exclusive role mask.
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
				MIN_PLAYERS, MAX_PLAYERS, 0);

		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		// Restarts the countdown and clears own score, peer times and the finished set before the
		// room is requested.
		resetGameVars();
		// Every level and range length in the bounds is equally likely.
		firstLevel = getRandomValue(QUICK_GAME_LEVEL_FROM, QUICK_GAME_LEVEL_TO);
		firstLevel = firstLevel < QUICK_GAME_LEVEL_FROM ? QUICK_GAME_LEVEL_FROM : firstLevel > QUICK_GAME_LEVEL_TO ? QUICK_GAME_LEVEL_TO : firstLevel;
		
		int seek = getRandomValue(QUICK_GAME_RANGE_FROM, QUICK_GAME_RANGE_TO);
		seek = seek < QUICK_GAME_RANGE_FROM ? QUICK_GAME_RANGE_FROM : seek > QUICK_GAME_RANGE_TO ? QUICK_GAME_RANGE_TO : seek;
		// Example: firstLevel 70 and seek 20 give 90, which is cut down to totalLevels when the
		// game has fewer levels.
		lastLevel = firstLevel + seek;
		lastLevel = lastLevel > GameStatus.getInstance().totalLevels ? GameStatus.getInstance().totalLevels : lastLevel;
		
		// Shows the drawn range before any peer settings arrive; 'Z' messages from peers may still
		// narrow it.
		ResourcesManager.getInstance().getActivity().updateMultiplayerSelector();
		
		// A quick-game player sends settings to new peers and may send the start message through
		// quickGame, not through creator.
		creator = false;
		quickGame = true;
		uiLocked = true;
		// The result arrives in onRoomCreated, which opens the waiting room.
		Games.RealTimeMultiplayer.create(apiClient(), rtmConfigBuilder.build());
	}

	public void sendInvitation() {
		quickGame = false;
		// Lets the user pick one to three opponents; the chosen ids come back through
		// onActivityResult to handleSelectPlayersResult.
		ResourcesManager.getInstance().getActivity().startActivityForResult(
				Games.RealTimeMultiplayer.getSelectOpponentsIntent(apiClient(), 1, 3), RC_SELECT_PLAYERS);
	}

	public void seeInvitations() {
		quickGame = false;

		creator = false;
		ResourcesManager.getInstance().getActivity().startActivityForResult(
				Games.Invitations.getInvitationInboxIntent(apiClient()), RC_INVITATION_INBOX);
	}

	public void onSignInSucceeded() {
		// Registers this object, so invitations received while signed in reach
		// onInvitationReceived.
		Games.Invitations.registerInvitationListener(apiClient(), this);
	}

	public void onStop() {
		Log.d(TAG, "**** got onStop");

		// if we're in a room, leave it.
		leaveRoomIfNeeded();

	}

	public void onStart() {

	}

	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		switch (requestCode) {
		case RC_SELECT_PLAYERS:
			handleSelectPlayersResult(responseCode, intent);
			break;
		case RC_INVITATION_INBOX:
			handleInvitationInboxResult(responseCode, intent);
			break;
		case RC_WAITING_ROOM:
			// ignore result if we dismissed the waiting room from code:
			if (mWaitRoomDismissedFromCode)
				break;

			// With start chosen in the waiting room, settings and the start message go out first
			// (only for a creator or quick-game player), then the local game scene opens.
			if (responseCode == Activity.RESULT_OK) {
				// (start game)
				Log.d(TAG, "Starting game because user requested via waiting room UI.");
				broadcastStart();
				startGame();
			} else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
				// player actively indicated that they want to leave the room
				leaveRoom();
			} else if (responseCode == Activity.RESULT_CANCELED) {
				// Dialog was cancelled (user pressed back key, for instance).
				// In our game,
				// this means leaving the room too. In more elaborate games,
				// this could mean
				// something else (like minimizing the waiting room UI).
				leaveRoom();
			}
			break;
		}
	}

	void switchToMainScreen() {
		// Only leaves the multiplayer game scene, for the multiplayer scene; in any other scene
		// nothing changes.
		if(ResourcesManager.getInstance().getActivity().getEngine().getScene() instanceof MultiplayerGameScene)
			ResourcesManager.getInstance().getActivity().activateMultiplayerScene();
	}

	// Handle the result of the "Select players UI" we launched when the user
	// clicked the
	// "Invite friends" button. We react by preparing the room config and
	// resetting the game state.
	private void handleSelectPlayersResult(int response, Intent data) {
		// A cancelled picker creates no room; only the scene switch happens.
		if (response != Activity.RESULT_OK) {
			Log.w(TAG, "*** select players UI cancelled, " + response);
			switchToMainScreen();
			return;
		}

		Log.d(TAG, "Select players UI succeeded.");

		// no automatch criteria
		Bundle autoMatchCriteria = null;

		// build the room config
		Log.d(TAG, "Creating room...");
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		if (autoMatchCriteria != null) {
			rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}
		// The invitees come from the picker's result extras and are added to the room being
		// created.
		rtmConfigBuilder.addPlayersToInvite(data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS));
		resetGameVars();
		Games.RealTimeMultiplayer.create(apiClient(), rtmConfigBuilder.build());

		// Set after the create request, so the callbacks that follow treat this device as the one
		// that sends settings and the start message.
		creator = true;
		uiLocked = true;
		Log.d(TAG, "Room created, waiting for it to be ready...");
	}

	// Handle the result of the invitation inbox UI, where the player can pick
	// an invitation
	// to accept. On cancel we return to the main screen.
	private void handleInvitationInboxResult(int response, Intent data) {
		if (response != Activity.RESULT_OK) {
			Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
			switchToMainScreen();
			return;
		}

		Log.d(TAG, "Invitation inbox UI succeeded.");
		// The chosen invitation is read from the result extras and accepted by its id.
		Invitation invitation = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
		acceptInviteToRoom(invitation.getInvitationId());
	}

	// Accept the given invitation.
	void acceptInviteToRoom(String invId) {
		// accept the invitation
		creator = false;
		uiLocked = true;
		Log.d(TAG, "Accepting invitation: " + invId);
		// The join result arrives in onJoinedRoom, which opens the waiting room the same way as
		// for a created room.
		RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
		roomConfigBuilder.setInvitationIdToAccept(invId)
				.setMessageReceivedListener(this)
				.setRoomStatusUpdateListener(this);
		resetGameVars();
		Games.RealTimeMultiplayer.join(apiClient(), roomConfigBuilder.build());

	}

	/**
	 * Unlike leaveRoom, this does not switch scenes when no room is set; onStop calls it.
	 */
	public void leaveRoomIfNeeded() {

		Log.d(TAG, "Leaving room.");
		// Zeroing the countdown stops scoreOnePoint from counting after the room is left.
		mSecondsLeft = 0;
		creator = false;
		uiLocked = false;
		if (mRoomId != null) {
			Games.RealTimeMultiplayer.leave(apiClient(), this, mRoomId);
			mRoomId = null;
		}
	}

	// Leave the room.
	void leaveRoom() {
		Log.d(TAG, "Leaving room.");
		mSecondsLeft = 0;
		creator = false;
		uiLocked = false;
		// With a room id set, the room is left and onLeftRoom switches to the main screen;
		// otherwise the switch happens here.
		if (mRoomId != null) {
			Games.RealTimeMultiplayer.leave(apiClient(), this, mRoomId);
			mRoomId = null;
		} else {
			switchToMainScreen();
		}
	}

	// Mark the waiting room as shown by the user (not dismissed from code)
	// and lock the UI.
	void showWaitingRoom(Room room) {
		// Clearing the flag makes the next waiting-room result count as the user's choice in
		// onActivityResult.
		uiLocked = true;
		mWaitRoomDismissedFromCode = false;
		ResourcesManager.getInstance().getActivity().startActivityForResult(
				Games.RealTimeMultiplayer.getWaitingRoomIntent(apiClient(), room, Integer.MAX_VALUE), RC_WAITING_ROOM);
	}

	// Forcibly dismiss the waiting room UI (this is useful, for example, if we
	// realize the
	// game needs to start because someone else clicked "Start").
	void dismissWaitingRoom() {
		// Set before the waiting room closes, so whatever result it returns is ignored in
		// onActivityResult rather than making this player leave.
		mWaitRoomDismissedFromCode = true;
		ResourcesManager.getInstance().getActivity()
				.finishActivity(RC_WAITING_ROOM);
	}

	void showInvitationDialog(final Invitation invitation) {
		if (invitation != null) {
			// The sound plays on the calling thread; the dialog is built inside runOnUiThread,
			// since Android dialogs must be shown from the UI thread.
			SoundsManager.getInstance().invitation();
			ResourcesManager.getInstance().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							ResourcesManager.getInstance().getActivity());
					// The message is the inviter's display name followed by the prompt string; the
					// dialog cannot be cancelled with back, so one of the two buttons must be
					// chosen.
					builder.setMessage(
							""
									+ invitation.getInviter().getDisplayName()
									+ " "
									+ ResourcesManager.getInstance()
											.getActivity()
											.getString(
													R.string.someone_invited_you_prompt))
							.setCancelable(false)
							.setPositiveButton(
									ResourcesManager.getInstance().getActivity()
											.getString(R.string.sure),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Accepting opens the multiplayer scene first, then
											// joins, which resets game state and locks the UI.
											if (invitation.getInvitationId() != null) {
												creator = false;
												quickGame = false;
												ResourcesManager.getInstance().getActivity().activateMultiplayerScene();												
												acceptInviteToRoom(invitation
														.getInvitationId());
												
											}
										}
									})
							.setNegativeButton(
									ResourcesManager.getInstance().getActivity()
											.getString(R.string.later),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Declining only closes the dialog; no call is made to
											// decline the invitation.
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});

		}
	}

	// Called when we get an invitation to play a game. We react by showing that
	// to the user.
	@Override
	public void onInvitationReceived(Invitation invitation) {
		// We got an invitation to play a game! So, store it in
		// mIncomingInvitationId
		// and show the popup on the screen.
		mIncomingInvitationId = invitation.getInvitationId();
		showInvitationDialog(invitation);
	}

	@Override
	public void onInvitationRemoved(String invitationId) {
	}

	@Override
	public void onConnectedToRoom(Room room) {
		Log.d(TAG, "onConnectedToRoom.");

		// get room ID and participants:
		mRoomId = room.getRoomId();
		mParticipants = room.getParticipants();
		// Maps the signed-in player to this room's participant id; broadcasts compare against it
		// so they skip sending to self.
		mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(apiClient()));

		// print out the room ID and my ID (for debug purposes)
		Log.d(TAG, "Room ID: " + mRoomId);
		Log.d(TAG, "My ID " + mMyId);

		Log.d(TAG, "<< CONNECTED TO ROOM>>");
	}

	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
		showWaitingRoom(room);
	}

	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		// we have left the room; return to main screen.
		Log.d(TAG, "onLeftRoom, code " + statusCode);
		switchToMainScreen();
	}

	@Override
	public void onDisconnectedFromRoom(Room room) {
		// Clearing the id makes later leave calls skip the leave request and the peer displays
		// return early.
		mRoomId = null;

		showGameError();
	}

	void showGameError() {
		// Unlocks the UI and drops the creator role before showing the error and leaving the game
		// scene.
		creator = false;
		uiLocked = false;
		ResourcesManager.getInstance().showMessage(ResourcesManager.getInstance().getActivity().getString(R.string.multiplayer_error));
		switchToMainScreen();
	}

	@Override
	public void onRoomConnecting(Room room) {
		// Each room status callback refreshes the participant list and repeats the peer progress
		// messages through updateRoom.
		updateRoom(room);
	}

	@Override
	public void onRoomAutoMatching(Room room) {
		updateRoom(room);
	}

	@Override
	public void onRoomCreated(int statusCode, Room room) {
		Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
		showWaitingRoom(room);
	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
		Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
		updateRoom(room);
	}

	@Override
	public void onPeerDeclined(Room room, List<String> peers) {
		updateRoom(room);
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> peers) {
		updateRoom(room);
	}

	@Override
	public void onP2PDisconnected(String participant) {

	}

	@Override
	public void onP2PConnected(String participant) {

	}

	@Override
	public void onPeerJoined(Room room, List<String> peers) {
		updateRoom(room);
	}

	@Override
	public void onPeerLeft(Room room, List<String> peersWhoLeft) {
		updateRoom(room);
	}

	@Override
	public void onPeersConnected(Room room, List<String> peers) {
		// An IllegalStateException thrown here is caught and ignored, so the callback returns
		// normally.
		try {
			updateRoom(room);
	
			// Only the creator or a quick-game player sends the level range, to each newly
			// connected peer individually.
			if(creator || quickGame)
			for (String p : peers) {
				// if there's a new peer, prepare the level range settings
				// for them
				broadcastSettings(p);
			}
		} catch(IllegalStateException e) {
			
		}
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> peers) {
		// update screen
		updateRoom(room);
	}

	/**
	 * Shows one message for each joined peer other than self with a known nonzero level:
	 * 'finished' when that level equals lastLevel, otherwise the completed level number.
	 */
	void updatePeerScoresDisplay() {
		if (mRoomId == null)
			return;

		for (Participant p : mParticipants) {
			String pid = p.getParticipantId();
			if (pid.equals(mMyId)) {
			} else if (p.getStatus() != Participant.STATUS_JOINED) {
			} else {
				// Level 0 means nothing has been received from that peer, so no message is shown.
				int level = 0;
				if (mParticipantLevel.containsKey(pid)) {
					level = mParticipantLevel.get(pid);
				}

				if(level != 0) {
				ResourcesManager
						.getInstance()
						.showMessage(level == lastLevel ? "" + p.getDisplayName()
								+ " " + ResourcesManager.getInstance().getActivity().getString(R.string.just_finished) : ""
								+ p.getDisplayName()
								+ " "
								+ ResourcesManager.getInstance().getActivity().getString(R.string.just_completed)+ " "
								+ level
								+ " "
								+ ResourcesManager.getInstance().getActivity().getString(R.string.level_small));
				}
			}
		}

	}

	/**
	 * Same message as the other overload but only for the peer that sent the latest score, so each
	 * score message shows at most one line.
	 */
	void updatePeerScoresDisplay(String sender) {
		if (mRoomId == null)
			return;

		for (Participant p : mParticipants) {
			String pid = p.getParticipantId();
			if (pid.equals(mMyId)) {
			} else if (p.getStatus() != Participant.STATUS_JOINED) {
			} else {
				if (!pid.equals(sender))
					continue;

				int level = 0;
				if (mParticipantLevel.containsKey(pid)) {
					level = mParticipantLevel.get(pid);
				}

				if(level != 0) {
				ResourcesManager
						.getInstance()
						.showMessage(level == lastLevel ? "" + p.getDisplayName()
								+ " " + ResourcesManager.getInstance().getActivity().getString(R.string.just_finished) : ""
								+ p.getDisplayName()
								+ " "
								+ ResourcesManager.getInstance().getActivity().getString(R.string.just_completed)+ " "
								+ level
								+ " "
								+ ResourcesManager.getInstance().getActivity().getString(R.string.level_small));
				}
			}
		}

	}

	void updateRoom(Room room) {
		// Broadcasts iterate this list, and each participant's status decides whether it receives
		// messages.
		mParticipants = room.getParticipants();
		updatePeerScoresDisplay();
	}

	void resetGameVars() {
		mSecondsLeft = GAME_DURATION;
		mScore = 0;
		mParticipantScore.clear();
		mFinishedParticipants.clear();
	}

	void startGame() {
		// Each started match unlocks the multiplayer achievement and adds one step to the
		// incremental one.
		unlockMultiplayerAchievementsIfNeeded();
		
		ResourcesManager.getInstance().getActivity().activateMultiplayerGameScene();
	}

	private void unlockMultiplayerAchievementsIfNeeded() {		
		ResourcesManager.getInstance().getActivity().unlockAchievement(R.string.achievement_multiplayer);
		
		ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_legendarymultiplayer);
	}

	void scoreOnePoint() {
		// Ignored once the countdown is zero or below, which includes any time after leaving.
		if (mSecondsLeft <= 0)
			return; // too late!
		++mScore;
		updatePeerScoresDisplay();
	}

	/**
	 * Pairs a display line, still without its rank, with the time it is sorted by.
	 */
	private class ScoreItem {

		ScoreItem(String line, int time_) {
			scoreLine = line;
			time = time_;
		}

		String scoreLine;
		int time;
	}

	private class ScoreItemComparator implements Comparator<ScoreItem> {

		@Override
		public int compare(ScoreItem first, ScoreItem second) {
			// Orders by ascending time, so the fastest finisher comes first.
			return first.time - second.time;
		}

	}

	/**
	 * Builds the ranking of finished peers plus this player: each line is ". name - time seconds",
	 * sorted by time and then numbered from 1.
	 */
	public void updateScoreDisplay() {
		scoreItems.clear();
		for (String pid : mFinishedParticipants) {
			int score = mParticipantScore.get(pid);

			// A finished peer missing from the current participant list gets no line.
			for (Participant pt : mParticipants) {
				if (pt.getParticipantId().equals(pid)) {
					scoreItems.add(new ScoreItem(". "
							+ pt.getDisplayName()
							+ " - "
							+ score
							+ " "
							+ ResourcesManager.getInstance()
									.getActivity()
									.getString(R.string.seconds_small), score));
				}
			}
		}

		final ScoreItem si = new ScoreItem(
				". "
						+ ResourcesManager.getInstance().getActivity()
								.getString(R.string.me)
						+ " - "
						+ finalTime
						+ " "
						+ ResourcesManager.getInstance().getActivity()
								.getString(R.string.seconds_small), finalTime);

		scoreItems.add(si);
		// Collections.sort is stable and own item is added last, so on a tied time this player
		// ranks after peers with that time.
		Collections.sort(scoreItems, new ScoreItemComparator());

		// indexOf finds own item by identity, since ScoreItem does not override equals. Example:
		// peer times 40 and 70 with own 55 sort to 40, 55, 70, giving myPlace 2.
		myPlace = scoreItems.indexOf(si) + 1;
		float minuteTime = si.time / 60f;

		if (minuteTime != 0) {
			// Levels per minute over the range: firstLevel 10, lastLevel 25 and finalTime 90 give
			// 15 / 1.5 = 10. A zero time leaves the previous mySpeed.
			mySpeed = (lastLevel - firstLevel) / minuteTime;
		}
		
		scoreLines.clear();
		for (int i = 0, n = scoreItems.size(); i < n; i++) {
			// Prepends the 1-based rank, turning ". name - 55 seconds" into "2. name - 55
			// seconds".
			scoreLines.add((i + 1) + scoreItems.get(i).scoreLine);
		}

		ResourcesManager.getInstance().getActivity().updateMultiplayerScores();
	}

	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm) {
		byte[] buf = rtm.getMessageData();
		String sender = rtm.getSenderParticipantId();
		if (buf == null || buf.length < 1)
			return;
		// Byte 1 is the most significant byte of the first int, so for small levels this logs 0.
		Log.d(TAG, "Message received: " + (char) buf[0] + "/" + (buf.length > 1 ? (int) buf[1] : 0));

		// 'U' and 'F' carry the level in bytes 1-4 and the time in bytes 5-8; shorter messages are
		// dropped.
		if (buf[0] == 'F' || buf[0] == 'U') {
			// score update.
			if (buf.length < 9)
				return;
			int existingScore = mParticipantScore.containsKey(sender) ? mParticipantScore
					.get(sender) : 0;
			int existingLevel = mParticipantLevel.containsKey(sender) ? mParticipantLevel
					.get(sender) : 0;
			// A value is stored only when both level and time exceed the stored ones: stored level
			// 3 at 40 seconds is replaced by level 4 at 55, but not afterwards by a late level 4
			// at 50.
			int thisLevel = parseInt(1, buf);
			int thisScore = parseInt(5, buf);

			if (thisScore > existingScore && thisLevel > existingLevel) {
				// this check is necessary because packets may arrive out of
				// order, so we
				// should only ever consider the highest score we received, as
				// we know in our
				// game there is no way to lose points. If there was a way to
				// lose points,
				// we'd have to add a "serial number" to the packet.
				mParticipantScore.put(sender, thisScore);
				mParticipantLevel.put(sender, thisLevel);
			}

			// update the scores on the screen
			updatePeerScoresDisplay(sender);

			// if it's a final array, mark that this player finished the game
			if (buf[0] == 'F') {
				// Recording the sender as finished puts it into the ranking rebuilt right after.
				mFinishedParticipants.add(rtm.getSenderParticipantId());
				updateScoreDisplay();
			}
		} else if (buf[0] == 'S') {
			// start game!

			Log.d(TAG, "Starting game because we got a start message.");
			// Marking the dismissal as done from code first keeps the closing waiting room from
			// making this player leave.
			dismissWaitingRoom();
			startGame();
		} else if (buf[0] == 'Z') {
			if (buf.length < 9)
				return;
			int fl = parseInt(1, buf);
			int ll = parseInt(5, buf);
			
			// Rejects ranges outside 1..totalLevels or with the first level after the last.
			if(fl <= 0 || fl > GameStatus.getInstance().totalLevels || ll <= 0 || ll > GameStatus.getInstance().totalLevels || fl > ll)
				return;
			
			if(quickGame) {
				// Each side keeps the smaller first and the smaller last level: local 10..25 and
				// received 5..30 give 5..25. Both are minimums of valid ranges, so first never
				// exceeds last, and two peers that exchange settings end with the same range.
				firstLevel = fl < firstLevel ? fl : firstLevel;
				lastLevel = ll < lastLevel ? ll : lastLevel;
				
			} else {
				// Outside a quick game, the sender's range replaces the local one.
				firstLevel = fl;
				lastLevel = ll;
			}
			ResourcesManager.getInstance().getActivity().updateMultiplayerSelector();
		}
	}

	private int parseInt(int index, byte[] buf) {
		// Reads four bytes from index as a big-endian int, the ByteBuffer default and the order
		// storeInt writes.
		byte[] arr = {buf[index + 0], buf[index + 1], buf[index + 2], buf[index + 3]};
		ByteBuffer wrapped = ByteBuffer.wrap(arr);		
		return wrapped.getInt();
	}
	
	private void storeInt(int index, int value) {
		ByteBuffer dbuf = ByteBuffer.allocate(4);
		// Example: 300 is written as the bytes 00 00 01 2C at index..index+3 of mMsgBuf.
		dbuf.putInt(value);
		for(int i=0;i<4;i++) {
			mMsgBuf[index+i] = dbuf.get(i);
		}
	}

	public void broadcastScore(boolean finalScore, int level, int time) {
		// Only a final score records finalTime for the ranking.
		if (finalScore)
			finalTime = time;

		// First byte in message indicates whether it's a final score or not
		mMsgBuf[0] = (byte) (finalScore ? 'F' : 'U');
		storeInt(1, level);
		storeInt(5, time);

		// Sends to each joined participant except self, using the list from the last room update.
		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId))
				continue;
			if (p.getStatus() != Participant.STATUS_JOINED)
				continue;
			Games.RealTimeMultiplayer.sendReliableMessage(apiClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
		}
	}

	void broadcastSettings(String pid) {

		// Skips a null id and self; otherwise sends only to the given peer.
		if (pid == null || pid.equals(mMyId)) {
			return;
		}

		mMsgBuf[0] = (byte) 'Z';
		mMsgBuf[1] = 0;

		storeInt(1, firstLevel);
		storeInt(5, lastLevel);
		Games.RealTimeMultiplayer.sendReliableMessage(apiClient(), null, mMsgBuf, mRoomId, pid);
	}

	void broadcastSettings() {
		mMsgBuf[0] = (byte) 'Z';
		mMsgBuf[1] = 0;

		storeInt(1, firstLevel);
		storeInt(5, lastLevel);

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId))
				continue;
			if (p.getStatus() != Participant.STATUS_JOINED)
				continue;
			Games.RealTimeMultiplayer.sendReliableMessage(apiClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
		}
	}

	void broadcastStart() {
		// Only the creator or a quick-game player starts peers; others return without sending
		// anything.
		if (!quickGame && !creator) {
			return;
		}

		// The range is sent before the start message, and both reuse mMsgBuf; the 'S' message
		// repeats the range in bytes 1-8, though the receiver reads only byte 0.
		broadcastSettings();

		// First byte 'S' marks a start message
		mMsgBuf[0] = (byte) 'S';
		mMsgBuf[1] = 0;

		storeInt(1, firstLevel);
		storeInt(5, lastLevel);

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId))
				continue;
			if (p.getStatus() != Participant.STATUS_JOINED)
				continue;
			Games.RealTimeMultiplayer.sendReliableMessage(apiClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
		}
	}
}
