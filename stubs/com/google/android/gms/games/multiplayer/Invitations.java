// Stand-in for Play Games' Invitations: the listener is kept on the client.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Invitations {
    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        client.checkConnected();
        return new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
    }

    public void registerInvitationListener(GoogleApiClient client,
            OnInvitationReceivedListener listener) {
        client.checkConnected();
        client.setInvitationListener(listener);
    }
}
