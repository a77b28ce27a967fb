// Stand-in for Play Games' GamesActivityResultCodes: only the code for leaving a room.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_LEFT_ROOM = 10005;

    private GamesActivityResultCodes() { }
}
