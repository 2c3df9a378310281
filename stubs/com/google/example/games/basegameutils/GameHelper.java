// Local stand-in for the Play Games samples' sign-in helper (BaseGameUtils GameHelper), not the real one.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the local player in to the stand-in Play Games service. A sign-in the user starts always
 * succeeds; the service remembers it, so later starts connect again by themselves while
 * connect-on-start is on, until the player signs out.
 */
public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private static final String KEY_SIGNED_IN = "signedIn";

    private final GoogleApiClient apiClient;
    private GameHelperListener listener;
    private boolean connectOnStart = true;

    public GameHelper(Activity activity) {
        apiClient = new GoogleApiClient(activity);
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    /**
     * Called from the activity's onStart: connects when the player had signed in, else reports
     * the failed sign-in.
     */
    public void onStart(Activity activity) {
        if (connectOnStart) {
            if (apiClient.getServiceData().getBoolean(KEY_SIGNED_IN, false)) {
                connect();
            } else {
                listener.onSignInFailed();
            }
        }
    }

    public void onStop() {
        apiClient.disconnect();
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public void beginUserInitiatedSignIn() {
        apiClient.getServiceData().edit().putBoolean(KEY_SIGNED_IN, true).commit();
        connect();
    }

    public void signOut() {
        apiClient.getServiceData().edit().putBoolean(KEY_SIGNED_IN, false).commit();
        apiClient.disconnect();
    }

    private void connect() {
        apiClient.connect();
        listener.onSignInSucceeded();
    }
}
