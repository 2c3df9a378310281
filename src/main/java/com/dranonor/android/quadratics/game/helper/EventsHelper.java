/*
 * Forwards gameplay and in-game-currency actions to Google Play Games events by incrementing fixed
 * event ID strings through a GoogleApiClient supplied by the caller. Five methods add exactly one
 * per call. The two currency methods add an amount given by the caller. Nothing is stored here.
 */
package com.dranonor.android.quadratics.game.helper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class EventsHelper {

	// Events
	private final static String eventGameCount = "CgkIy56u7okHEAIQXA";
	private final static String eventRestartGame = "CgkIy56u7okHEAIQXg";
	private final static String eventSharedScore = "CgkIy56u7okHEAIQYA";
	private final static String eventInvitedFacebookFriend = "CgkIy56u7okHEAIQYQ";
	private final static String eventEnteredCouponCode = "CgkIy56u7okHEAIQYg";
	// igc
	private final static String eventSpendCoins = "CgkIy56u7okHEAIQXQ";
	private final static String eventBoughtCoins = "CgkIy56u7okHEAIQXw";
	
	/**
	 * Each of the single-step methods maps one action to one event ID and always adds 1, so
	 * calling it twice counts the action twice.
	 */
	public static void incrementGameCount(GoogleApiClient mGoogleApiClient){
		Games.Events.increment(mGoogleApiClient, eventGameCount, 1);
	}
	
	public static void incrementRestartGame(GoogleApiClient mGoogleApiClient){
		Games.Events.increment(mGoogleApiClient, eventRestartGame, 1);
	}
	
	public static void incrementSharedScore(GoogleApiClient mGoogleApiClient){
		Games.Events.increment(mGoogleApiClient, eventSharedScore, 1);
	}
	
	public static void incrementInvitedFacebookFriend(GoogleApiClient mGoogleApiClient){
		Games.Events.increment(mGoogleApiClient, eventInvitedFacebookFriend, 1);
	}
	
	public static void incrementEnteredCouponCode(GoogleApiClient mGoogleApiClient){
		Games.Events.increment(mGoogleApiClient, eventEnteredCouponCode, 1);
	}
	
	/**
	 * The amount is passed through unchanged, so spending 50 coins adds 50 to the event rather
	 * than 1. The purchase method below works the same way.
	 */
	public static void incrementSpendIGC(GoogleApiClient mGoogleApiClient, int amount){
		Games.Events.increment(mGoogleApiClient, eventSpendCoins, amount);
	}
	
	public static void incrementBoughtIGC(GoogleApiClient mGoogleApiClient, int amount){
		Games.Events.increment(mGoogleApiClient, eventBoughtCoins, amount);
	}
}
