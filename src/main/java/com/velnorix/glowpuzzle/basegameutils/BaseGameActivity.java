/*
 * AndEngine base activity that owns a Play services client for the Games and app-state APIs. The
 * client is built in onCreate, connected in onStart and disconnected in onStop. The connection
 * callbacks map to two abstract hooks, onSignInSucceeded and onSignInFailed, which subclasses
 * implement.
 */
package com.velnorix.glowpuzzle.basegameutils;

import android.os.Bundle;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * AndEngine's game activity with the Play Games client: it signs in on start and out on stop,
 * and reports the result through onSignInSucceeded and onSignInFailed.
 */
public abstract class BaseGameActivity extends SimpleBaseGameActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApiClient = new GoogleApiClient.Builder(this, this, this)
                .addApi(Games.API)
                .addApi(AppStateManager.API)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        mApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mApiClient.disconnect();
    }

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }

    /**
     * The null check covers calls made before onCreate has built the client.
     */
    public boolean isSignedIn() {
        return mApiClient != null && mApiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        if (!mApiClient.isConnected()) {
            mApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        onSignInSucceeded();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is reconnected at once, so a successful reconnect reports
        // onSignInSucceeded again.
        mApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        onSignInFailed();
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
