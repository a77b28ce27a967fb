// Stand-in for Play Games' Players: the one local player of a connected client.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    public String getCurrentPlayerId(GoogleApiClient client) {
        client.checkConnected();
        return GoogleApiClient.LOCAL_PLAYER_ID;
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        client.checkConnected();
        return new Player(GoogleApiClient.LOCAL_PLAYER_ID, GoogleApiClient.LOCAL_DISPLAY_NAME);
    }
}
