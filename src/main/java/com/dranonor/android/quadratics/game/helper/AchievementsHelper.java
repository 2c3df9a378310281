/*
 * Reports player progress to Google Play Games achievements through a GoogleApiClient that the
 * caller passes in. Each public static method turns one game outcome into unlock or increment
 * calls on fixed achievement ID strings. The class keeps no state between calls, and the methods
 * can be called in any order.
 */
package com.dranonor.android.quadratics.game.helper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class AchievementsHelper {
	
	// Achievements
	private final static String achievementRookie      = "CgkIy56u7okHEAIQUw";
	private final static String achievementAmateur     = "CgkIy56u7okHEAIQUQ";
	private final static String achievementSemiprofi   = "CgkIy56u7okHEAIQVA";
	private final static String achievementProfessional= "CgkIy56u7okHEAIQVQ";
	
	private final static String achievementBeginner  = "CgkIy56u7okHEAIQUg";
	
	private final static String achievementPlayedFirstGame  = "CgkIy56u7okHEAIQTA";
	private final static String achievementPlayWithFriends  = "CgkIy56u7okHEAIQTQ";
	
	private final static String achievementLongestChainOf9  = "CgkIy56u7okHEAIQVg";
	private final static String achievementLongestChainOf11 = "CgkIy56u7okHEAIQVw";
	private final static String achievementLongestChainOf13 = "CgkIy56u7okHEAIQWA";
	private final static String achievementLongestChainOf15 = "CgkIy56u7okHEAIQWQ";
	private final static String achievementLongestChainOf20 = "CgkIy56u7okHEAIQWg";
	
	/**
	 * Runs once per call. If totalGameCount is positive it first unlocks the first-game
	 * achievement, then adds one step to each of five achievements whatever the count is. For
	 * example, totalGameCount 0 skips the unlock but still makes all five increments, and
	 * totalGameCount 3 does both.
	 */
	public static void incrementXPLevel(GoogleApiClient mGoogleApiClient, int totalGameCount){
		if(totalGameCount > 0){
			unlockFirstGame(mGoogleApiClient);
		}
		
		// All five tiers get the same +1 on every call, so they advance together rather than one
		// after another.
		Games.Achievements.increment(mGoogleApiClient, achievementAmateur, 1);
		Games.Achievements.increment(mGoogleApiClient, achievementBeginner, 1);
		Games.Achievements.increment(mGoogleApiClient, achievementRookie, 1);
		Games.Achievements.increment(mGoogleApiClient, achievementSemiprofi, 1);
		Games.Achievements.increment(mGoogleApiClient, achievementProfessional, 1);
	}
	
	/**
	 * The checks are separate ifs rather than else-if, so thresholds add up: longestChain 14
	 * unlocks the 9, 11 and 13 achievements but not 15 or 20, and 20 or more unlocks all five.
	 * Anything below 9 unlocks nothing.
	 */
	public static void unlockLongestChain(GoogleApiClient mGoogleApiClient, int longestChain){
		if(longestChain >= 9){
			Games.Achievements.unlock(mGoogleApiClient, achievementLongestChainOf9);
		}
		if(longestChain >= 11){
			Games.Achievements.unlock(mGoogleApiClient, achievementLongestChainOf11);
		}
		if(longestChain >= 13){
			Games.Achievements.unlock(mGoogleApiClient, achievementLongestChainOf13);
		}
		if(longestChain >= 15){
			Games.Achievements.unlock(mGoogleApiClient, achievementLongestChainOf15);
		}
		if(longestChain >= 20){
			Games.Achievements.unlock(mGoogleApiClient, achievementLongestChainOf20);
		}
	}
	
	/**
	 * Also called from incrementXPLevel whenever the game count is positive, so it can be
	 * requested many times.
	 */
	public static void unlockFirstGame(GoogleApiClient mGoogleApiClient){
		Games.Achievements.unlock(mGoogleApiClient, achievementPlayedFirstGame);
	}
	
	/**
	 * A single unlock with no condition; the caller decides when a game counts as played with
	 * friends.
	 */
	public static void unlockPlayWithFriends(GoogleApiClient mGoogleApiClient){
		Games.Achievements.unlock(mGoogleApiClient, achievementPlayWithFriends);
	}
}
