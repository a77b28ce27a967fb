// Stand-in for Play Games' RealTimeMultiplayer: local rooms; sent messages kept on the client.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class RealTimeMultiplayer {
    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static final AtomicInteger roomCounter = new AtomicInteger();

    /** New room: local player JOINED plus each invited player INVITED. */
    public void create(GoogleApiClient client, RoomConfig config) {
        // The config's auto-match criteria are never read here, so only explicitly invited players
        // enter the room; Play Games also fills open slots by auto-matching.
        ArrayList<Participant> people = localOnly(client);
        for (String playerId : config.getInvitedPlayerIds()) {
            people.add(new Participant("p_" + playerId, playerId, Participant.STATUS_INVITED));
        }
        open(client, config, people, true);
    }

    /** New room: local player plus the accepted invitation's inviter (if known), both JOINED. */
    public void join(GoogleApiClient client, RoomConfig config) {
        ArrayList<Participant> people = localOnly(client);
        for (Invitation inv : client.getReceivedInvitations()) {
            Participant from = inv.getInviter();
            if (from != null && inv.getInvitationId() != null
                    && inv.getInvitationId().equals(config.getInvitationId())) {
                people.add(new Participant(from.getParticipantId(), from.getDisplayName(),
                        Participant.STATUS_JOINED));
                break;
            }
        }
        open(client, config, people, false);
    }

    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        client.checkConnected();
        client.setCurrentRoom(null);
        if (listener != null) {
            post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
        }
    }

    /** Records a copy of the data; returns a token (1, 2, ... per client). Never calls back. */
    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback,
            byte[] messageData, String roomId, String recipientParticipantId) {
        client.checkConnected();
        byte[] copy = messageData == null ? null : messageData.clone();
        client.getSentMessages().add(
                new GoogleApiClient.SentMessage(recipientParticipantId, copy, roomId));
        return client.getSentMessages().size();
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipants) {
        client.checkConnected();
        return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM");
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        client.checkConnected();
        return new Intent("com.google.android.gms.games.SHOW_SELECT_OPPONENTS");
    }

    private static ArrayList<Participant> localOnly(GoogleApiClient client) {
        client.checkConnected();
        ArrayList<Participant> people = new ArrayList<>();
        people.add(new Participant("p_" + GoogleApiClient.LOCAL_PLAYER_ID,
                GoogleApiClient.LOCAL_DISPLAY_NAME, Participant.STATUS_JOINED));
        return people;
    }

    // Makes the room current, then reports created/joined and connected later.
    private static void open(GoogleApiClient client, RoomConfig config,
            ArrayList<Participant> people, boolean created) {
        Room room = new Room("room_" + roomCounter.incrementAndGet(), people);
        client.setCurrentRoom(room);
        // Only onRoomCreated or onJoinedRoom, then onConnectedToRoom, are posted; this stub never
        // sends onRoomConnected or peer connection events, which Play Games sends as players
        // connect.
        post(() -> {
            RoomUpdateListener l = config.getRoomUpdateListener();
            if (l != null && created) {
                l.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
            } else if (l != null) {
                l.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
            }
            if (config.getRoomStatusUpdateListener() != null) {
                config.getRoomStatusUpdateListener().onConnectedToRoom(room);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
