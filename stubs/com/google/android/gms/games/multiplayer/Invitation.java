// Stand-in for Play Games' Invitation: no server; a test builds it for receiveInvitation.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class Invitation implements Parcelable {
    private final String invitationId;
    private final Participant inviter;

    public Invitation(String invitationId, Participant inviter) {
        this.invitationId = invitationId;
        this.inviter = inviter;
    }

    public String getInvitationId() { return invitationId; }
    public Participant getInviter() { return inviter; }
    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id and the inviter are parcelled here. The real Invitation also carries details
        // such as its creation time and variant.
        dest.writeString(invitationId);
        dest.writeInt(inviter == null ? 0 : 1);
        if (inviter != null) {
            dest.writeString(inviter.getParticipantId());
            dest.writeString(inviter.getDisplayName());
            dest.writeInt(inviter.getStatus());
        }
    }

    // Needed to read an Invitation back from a parcelled Intent extra.
    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            String id = in.readString();
            Participant inviter = in.readInt() == 0 ? null
                    : new Participant(in.readString(), in.readString(), in.readInt());
            return new Invitation(id, inviter);
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
