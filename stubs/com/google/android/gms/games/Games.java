// Local stand-in for Google Play Games services' Games entry point, not the real one.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {

    public static final String ACTION_SHOW_SETTINGS = "com.google.android.gms.games.SHOW_SETTINGS";

    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Events Events = new Events();
    public static final Snapshots Snapshots = new Snapshots();
    public static final Players Players = new Players();

    private Games() {
    }

    /**
     * An intent showing the Play Games settings of the signed-in player.
     */
    public static Intent getSettingsIntent(GoogleApiClient apiClient) {
        Intent intent = new Intent(ACTION_SHOW_SETTINGS);
        intent.putExtra("player", Players.getCurrentPlayer(apiClient).getDisplayName());
        return intent;
    }
}
