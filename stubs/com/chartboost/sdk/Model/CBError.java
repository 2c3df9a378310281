// Local stand-in for the Chartboost SDK, not the real one.
package com.chartboost.sdk.Model;

/**
 * Errors the ad service reports through its delegate.
 */
public class CBError {

    /**
     * Why an ad could not be loaded or shown.
     */
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
