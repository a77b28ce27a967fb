// Stand-in for Play Games' Room: no game server; a test or the stand-in builds it.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    private final String roomId;
    private final ArrayList<Participant> participants;

    public Room(String roomId, ArrayList<Participant> participants) {
        this.roomId = roomId;
        this.participants = new ArrayList<>(participants);
    }

    public String getRoomId() { return roomId; }

    /** A copy of the participant list. */
    public ArrayList<Participant> getParticipants() { return new ArrayList<>(participants); }

    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Participant p : participants) {
            ids.add(p.getParticipantId());
        }
        return ids;
    }

    /** Participant id of the given player in this room ("p_" + playerId), or null if not here. */
    public String getParticipantId(String playerId) {
        String id = "p_" + playerId;
        return getParticipantIds().contains(id) ? id : null;
    }
}
