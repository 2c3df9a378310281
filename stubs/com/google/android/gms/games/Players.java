// Local stand-in for Google Play Games services' Players API, not the real one.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

    /**
     * The one player of the stand-in service: the person using this device.
     */
    public static final String LOCAL_PLAYER_NAME = "Local Player";

    public Player getCurrentPlayer(GoogleApiClient apiClient) {
        return new Player(LOCAL_PLAYER_NAME);
    }
}
