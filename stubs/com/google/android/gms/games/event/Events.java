// Local stand-in for Google Play Games services' Events API, not the real one.
package com.google.android.gms.games.event;

import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Keeps each event's count in the stand-in service, under "event.<id>".
 */
public class Events {

    public void increment(GoogleApiClient apiClient, String eventId, int incrementAmount) {
        SharedPreferences data = apiClient.getServiceData();
        String key = "event." + eventId;
        data.edit().putInt(key, data.getInt(key, 0) + incrementAmount).commit();
    }
}
