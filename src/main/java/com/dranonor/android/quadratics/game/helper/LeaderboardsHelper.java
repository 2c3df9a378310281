/*
 * Maps the two default level IDs to Play Games leaderboard IDs and submits a score to the board
 * that matches.
 */
package com.dranonor.android.quadratics.game.helper;

import android.text.TextUtils;

import com.dranonor.android.quadratics.level.prebaked.LevelSetDefault;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class LeaderboardsHelper {
	
	public final static String TIMED_MODE = "CgkIy56u7okHEAIQBA";
	public final static String MOVES_MODE = "CgkIy56u7okHEAIQBQ";

	/**
	 * TextUtils.equals accepts null on either side, so a null level name falls through without
	 * throwing. Any name other than the two default IDs returns null.
	 */
	public static String getLeaderboardID(String aLevelName){
		if(TextUtils.equals(aLevelName, LevelSetDefault.LEVEL_DEFAULT_TIME_ID)){
			return TIMED_MODE;
		} else if(TextUtils.equals(aLevelName, LevelSetDefault.LEVEL_DEFAULT_MOVE_ID)){
			return MOVES_MODE;
		}
		return null;
	}
	
	/**
	 * The board ID comes straight from getLeaderboardID, so for any level other than the two
	 * defaults the ID passed to submitScore is null.
	 */
	public static void submitScore(String aLevelName, int aScore, GoogleApiClient apiClient){
		Games.Leaderboards.submitScore(apiClient, getLeaderboardID(aLevelName), aScore);
	}
}
