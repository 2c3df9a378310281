// Local stand-in for the Google Play services client (GoogleApiClient), not the real one.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The connection to the stand-in Play Games service. The service keeps its data (the signed-in
 * player, achievements, scores, events and snapshots) in a preferences file of the app.
 */
public class GoogleApiClient {

    private static final String SERVICE_FILE = "play_games_standin";

    private final Context context;
    private boolean connected;

    public GoogleApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The stand-in service's stored data.
     */
    public SharedPreferences getServiceData() {
        return context.getSharedPreferences(SERVICE_FILE, Context.MODE_PRIVATE);
    }
}
