// Local stand-in for Google Play Games services' Achievements API, not the real one.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;

/**
 * Keeps each achievement's state in the stand-in service: unlocked, or the steps made so far.
 */
public class Achievements {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static final String UNLOCKED = "achievement.unlocked.";
    private static final String STEPS = "achievement.steps.";

    public void unlock(GoogleApiClient apiClient, String id) {
        apiClient.getServiceData().edit().putBoolean(UNLOCKED + id, true).commit();
    }

    public void increment(GoogleApiClient apiClient, String id, int numSteps) {
        SharedPreferences data = apiClient.getServiceData();
        data.edit().putInt(STEPS + id, data.getInt(STEPS + id, 0) + numSteps).commit();
    }

    /**
     * An intent showing the player's achievements: each unlocked one as an extra "unlocked.<id>"
     * (true), each incremental one as "steps.<id>" with its steps so far.
     */
    public Intent getAchievementsIntent(GoogleApiClient apiClient) {
        Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
        for (Map.Entry<String, ?> entry : apiClient.getServiceData().getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(UNLOCKED)) {
                intent.putExtra("unlocked." + key.substring(UNLOCKED.length()), true);
            } else if (key.startsWith(STEPS)) {
                intent.putExtra("steps." + key.substring(STEPS.length()), (Integer) entry.getValue());
            }
        }
        return intent;
    }
}
