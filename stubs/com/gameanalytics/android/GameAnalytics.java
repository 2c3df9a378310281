// Local stand-in for the GameAnalytics Android SDK, not the real one: it records each event in the log.
package com.gameanalytics.android;

import android.util.Log;

/**
 * Records design and business events in the log.
 */
public class GameAnalytics {

    private static final String TAG = "GameAnalytics";

    /**
     * Records a design event without a value.
     *
     * @param eventId the event id, parts separated by ':'
     */
    public static void newDesignEvent(String eventId) {
        Log.i(TAG, "design " + eventId);
    }

    /**
     * Records a design event with a value.
     *
     * @param eventId the event id, parts separated by ':'
     * @param value   the event's value
     */
    public static void newDesignEvent(String eventId, Float value) {
        Log.i(TAG, "design " + eventId + " = " + value);
    }

    /**
     * Records a business event.
     *
     * @param eventId  the event id, parts separated by ':'
     * @param currency the currency spent in
     * @param amount   the amount spent
     */
    public static void newBusinessEvent(String eventId, String currency, int amount) {
        Log.i(TAG, "business " + eventId + " " + amount + " " + currency);
    }
}
