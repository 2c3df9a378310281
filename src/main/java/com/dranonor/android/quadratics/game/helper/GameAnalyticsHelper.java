/*
 * Defines string constants that name analytics events. Most take a "CATEGORY:ACTION" form, grouped
 * into ads, in-game currency and game flow. The class has no methods.
 */
package com.dranonor.android.quadratics.game.helper;

public class GameAnalyticsHelper {

	public static final String EVENT_ADS_NOT_AVAILEABLE  = "ADS:NOT_AVAILEABLE";
	public static final String EVENT_ADS_SKIPPED         = "ADS:SKIPPED";
	public static final String EVENT_ADS_WATCHED         = "ADS:WATCHED";

	public static final String EVENT_BOUGHT_COINS	     = "IGC:BOUGHT_COINS";
	public static final String EVENT_BOUGHT_EXTRA		 = "IGC:BOUGHT_EXTRA";
	public static final String EVENT_SPEND_COINS	     = "IGC:SPEND_COINS";
	public static final String EVENT_OPEN_STORE	     	 = "IGC:OPEN_STORE";
	
	public static final String EVENT_START_GAME	     	 = "GAME:START";
	public static final String EVENT_RESTART_GAME	     = "GAME:RESTART";
	public static final String EVENT_END_GAME	     	 = "GAME:END";
	public static final String EVENT_SCORE	    	     = "GAME:SCORE";

	/**
	 * Unlike the groups above, these three names have no category prefix.
	 */
	public static final String EVENT_SHARED_SCORE	     = "SHARED_SCORE";
	public static final String EVENT_INVITED_FACEBOOK_FRIEND = "INVITED_FACEBOOK_FRIEND";
	public static final String EVENT_ENTERED_COUPON_CODE = "ENTERED_COUPON_CODE";
}
