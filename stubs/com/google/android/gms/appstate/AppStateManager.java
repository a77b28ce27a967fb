// Stand-in for Play services' AppStateManager: bytes per key kept on the client; no conflicts.
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

public final class AppStateManager {
    public static final Api API = new Api("AppStateManager.API");

    public interface StateResult extends Result {
        StateConflictResult getConflictResult();
        StateLoadedResult getLoadedResult();
    }

    public interface StateConflictResult extends Result {
        String getResolvedVersion();
        byte[] getLocalData();
        byte[] getServerData();
        int getStateKey();
    }

    public interface StateLoadedResult extends Result {
        byte[] getLocalData();
        int getStateKey();
    }

    private AppStateManager() { }

    /** Stores a copy of data for the key; the result carries the stored bytes. */
    public static PendingResult<StateResult> updateImmediate(GoogleApiClient client, int stateKey,
            byte[] data) {
        // The data is kept on this client at once, while the real service saves it to the server.
        client.checkConnected();
        store(client, stateKey, data);
        return load(client, stateKey);
    }

    /** Same as updateImmediate; the version is ignored. */
    public static PendingResult<StateResult> resolve(GoogleApiClient client, int stateKey,
            String resolvedVersion, byte[] resolvedData) {
        client.checkConnected();
        store(client, stateKey, resolvedData);
        return load(client, stateKey);
    }

    /** STATUS_OK with a copy of what is stored now for the key (null data if nothing). */
    public static PendingResult<StateResult> load(GoogleApiClient client, int stateKey) {
        client.checkConnected();
        byte[] data = client.getAppState().get(stateKey);
        return new PendingResult<>(new Loaded(stateKey, data == null ? null : data.clone()));
    }

    private static void store(GoogleApiClient client, int stateKey, byte[] data) {
        if (data == null) {
            client.getAppState().remove(stateKey);
        } else {
            client.getAppState().put(stateKey, data.clone());
        }
    }

    private static final class Loaded implements StateResult, StateLoadedResult {
        private final int key;
        private final byte[] data;

        Loaded(int key, byte[] data) {
            this.key = key;
            this.data = data;
        }

        /**
         * Every result here is STATUS_OK, while the real service can return error status codes.
         */
        @Override public Status getStatus() { return new Status(GamesStatusCodes.STATUS_OK); }
        @Override public StateConflictResult getConflictResult() { return null; }
        @Override public StateLoadedResult getLoadedResult() { return this; }
        @Override public byte[] getLocalData() { return data; }
        @Override public int getStateKey() { return key; }
    }
}
