// Stand-in for Play Games' Multiplayer: the Intent extra key for an invitation.
package com.google.android.gms.games.multiplayer;

public interface Multiplayer {
    String EXTRA_INVITATION = "invitation";
}
