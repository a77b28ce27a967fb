// Stand-in for Play services' GoogleApiClient: no server; one local player, state kept in memory.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
    public static final String LOCAL_PLAYER_ID = "local_player";
    public static final String LOCAL_DISPLAY_NAME = "Player";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final ConnectionCallbacks callbacks;

        public Builder(Context context, ConnectionCallbacks callbacks,
                OnConnectionFailedListener failedListener) {
            // The context and failedListener are dropped, so onConnectionFailed is never called
            // here, unlike the real client, which reports connection failures to that listener.
            this.callbacks = callbacks;
        }

        /**
         * The Api is ignored here, while the real builder uses the added APIs to decide what the
         * client connects to.
         */
        public Builder addApi(Api api) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(callbacks); }
    }

    /** One real-time message handed to sendReliableMessage; data is a copy taken at send time. */
    public static class SentMessage {
        public final String recipientId;
        public final byte[] data;
        public final String roomId;

        public SentMessage(String recipientId, byte[] data, String roomId) {
            this.recipientId = recipientId;
            this.data = data;
            this.roomId = roomId;
        }
    }

    private final ConnectionCallbacks callbacks;
    private boolean connected;
    private boolean connecting;
    private int session; // bumped by disconnect so a pending onConnected is dropped

    private final Set<String> unlockedAchievements = new LinkedHashSet<>();
    private final Map<String, Integer> achievementIncrements = new LinkedHashMap<>();
    private final Map<String, Long> leaderboardScores = new LinkedHashMap<>();
    private final Map<Integer, byte[]> appState = new LinkedHashMap<>();
    private final List<SentMessage> sentMessages = new ArrayList<>();
    private final List<Invitation> receivedInvitations = new ArrayList<>();
    private OnInvitationReceivedListener invitationListener;
    private Room currentRoom;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Signs in the local player: connected and onConnected(null), later on the main Looper. */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        final int mySession = session;
        // Connecting always succeeds here, while the real client can fail or need the user to sign
        // in first.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mySession != session) {
                return;
            }
            connecting = false;
            connected = true;
            if (callbacks != null) {
                callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
        connecting = false;
        session++;
    }

    public boolean isConnected() { return connected; }

    /** Used by the stand-ins: throws as Play services does when the client is not connected. */
    public void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    // Live state, read by tests and written by the stand-ins.
    public Set<String> getUnlockedAchievements() { return unlockedAchievements; }
    public Map<String, Integer> getAchievementIncrements() { return achievementIncrements; }
    public Map<String, Long> getLeaderboardScores() { return leaderboardScores; }
    public Map<Integer, byte[]> getAppState() { return appState; }
    public List<SentMessage> getSentMessages() { return sentMessages; }
    public List<Invitation> getReceivedInvitations() { return receivedInvitations; }
    public OnInvitationReceivedListener getInvitationListener() { return invitationListener; }
    public void setInvitationListener(OnInvitationReceivedListener l) { invitationListener = l; }
    public Room getCurrentRoom() { return currentRoom; }
    public void setCurrentRoom(Room room) { currentRoom = room; }

    /** Test side: an invitation as Play Games would deliver it; reported later. */
    public void receiveInvitation(final Invitation invitation) {
        receivedInvitations.add(invitation);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (invitationListener != null) {
                invitationListener.onInvitationReceived(invitation);
            }
        });
    }
}
