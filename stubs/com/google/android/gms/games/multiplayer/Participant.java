// Stand-in for Play Games' Participant: built by the stand-ins or a test.
package com.google.android.gms.games.multiplayer;

/**
 * Play Games' Participant is an interface; this stub is a concrete class that code builds
 * directly.
 */
public class Participant {
    public static final int STATUS_INVITED = 1;
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_DECLINED = 3;
    public static final int STATUS_LEFT = 4;

    private final String participantId;
    private final String displayName;
    private final int status;

    public Participant(String participantId, String displayName, int status) {
        this.participantId = participantId;
        this.displayName = displayName;
        this.status = status;
    }

    public String getParticipantId() { return participantId; }
    public String getDisplayName() { return displayName; }
    public int getStatus() { return status; }
}
