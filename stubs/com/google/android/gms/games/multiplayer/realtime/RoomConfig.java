// Stand-in for Play Games' RoomConfig: holds the listeners and settings create/join read.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class RoomConfig {
    // Bundle keys used by createAutoMatchCriteria.
    public static final String KEY_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    public static final String KEY_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
    public static final String KEY_EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    private final RoomUpdateListener roomUpdateListener;
    private final RealTimeMessageReceivedListener messageListener;
    private final RoomStatusUpdateListener statusListener;
    private final Bundle autoMatchCriteria;
    private final String invitationId;
    private final List<String> invitedPlayerIds;

    private RoomConfig(Builder b) {
        roomUpdateListener = b.roomUpdateListener;
        messageListener = b.messageListener;
        statusListener = b.statusListener;
        autoMatchCriteria = b.autoMatchCriteria;
        invitationId = b.invitationId;
        invitedPlayerIds = new ArrayList<>(b.invitedPlayerIds);
    }

    public static Builder builder(RoomUpdateListener listener) { return new Builder(listener); }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
            long exclusiveBitMask) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        bundle.putInt(KEY_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        bundle.putLong(KEY_EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return bundle;
    }

    public RoomUpdateListener getRoomUpdateListener() { return roomUpdateListener; }
    public RealTimeMessageReceivedListener getMessageReceivedListener() { return messageListener; }
    public RoomStatusUpdateListener getRoomStatusUpdateListener() { return statusListener; }
    public Bundle getAutoMatchCriteria() { return autoMatchCriteria; }
    public String getInvitationId() { return invitationId; }
    /**
     * Returns a List copy in this stub, while Play Games' RoomConfig returns the invited ids as a
     * String array.
     */
    public List<String> getInvitedPlayerIds() { return new ArrayList<>(invitedPlayerIds); }

    public static class Builder {
        private final RoomUpdateListener roomUpdateListener;
        private RealTimeMessageReceivedListener messageListener;
        private RoomStatusUpdateListener statusListener;
        private Bundle autoMatchCriteria;
        private String invitationId;
        private final List<String> invitedPlayerIds = new ArrayList<>();

        private Builder(RoomUpdateListener listener) {
            roomUpdateListener = listener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            messageListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            statusListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        public Builder setInvitationIdToAccept(String id) {
            invitationId = id;
            return this;
        }

        /** Adds to the players already added. */
        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public RoomConfig build() { return new RoomConfig(this); }
    }
}
