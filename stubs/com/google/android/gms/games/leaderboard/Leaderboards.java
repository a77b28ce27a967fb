// Stand-in for Play Games' Leaderboards: best (highest) score per leaderboard kept on the client.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Leaderboards {
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        client.checkConnected();
        // Highest kept even on lower-is-better boards.
        client.getLeaderboardScores().merge(leaderboardId, score, Math::max);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        client.checkConnected();
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }
}
