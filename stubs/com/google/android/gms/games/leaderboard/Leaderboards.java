// Local stand-in for Google Play Games services' Leaderboards API, not the real one.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Keeps the player's best score on each leaderboard in the stand-in service.
 */
public class Leaderboards {

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final String EXTRA_SCORE = "score";

    private static final String SCORE = "leaderboard.score.";

    /**
     * A lower score than the one kept leaves the kept one.
     */
    public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        SharedPreferences data = apiClient.getServiceData();
        if (score > data.getLong(SCORE + leaderboardId, Long.MIN_VALUE)) {
            data.edit().putLong(SCORE + leaderboardId, score).commit();
        }
    }

    /**
     * An intent showing the leaderboard: its id, and the player's score on it when one was
     * submitted.
     */
    public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
        intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        SharedPreferences data = apiClient.getServiceData();
        if (data.contains(SCORE + leaderboardId)) {
            intent.putExtra(EXTRA_SCORE, data.getLong(SCORE + leaderboardId, 0));
        }
        return intent;
    }
}
