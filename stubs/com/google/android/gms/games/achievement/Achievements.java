// Stand-in for Play Games' Achievements: unlocks and increments kept on the client.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Achievements {
    public void unlock(GoogleApiClient client, String id) {
        client.checkConnected();
        client.getUnlockedAchievements().add(id);
    }

    /** Adds steps to the id's running total. */
    public void increment(GoogleApiClient client, String id, int steps) {
        client.checkConnected();
        // Never unlocks at the step total, unlike Play Games.
        client.getAchievementIncrements().merge(id, steps, Integer::sum);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        client.checkConnected();
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }
}
