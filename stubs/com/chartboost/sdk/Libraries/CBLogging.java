// Local stand-in for the Chartboost SDK, not the real one.
package com.chartboost.sdk.Libraries;

/**
 * Logging settings of the ad service.
 */
public class CBLogging {

    /**
     * How much the ad service writes to the log.
     */
    public enum Level {
        NONE,
        ALL
    }
}
