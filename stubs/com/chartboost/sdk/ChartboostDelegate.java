// Local stand-in for the Chartboost SDK, not the real one.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Hears what the ad service does with the ads of each type. Every callback does nothing unless
 * overridden.
 */
public abstract class ChartboostDelegate {

    public void didCacheRewardedVideo(String location) { }

    public void didCacheInterstitial(String location) { }

    public void didCacheMoreApps(String location) { }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) { }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) { }

    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) { }

    public void didDisplayRewardedVideo(String location) { }

    public void didDisplayInterstitial(String location) { }

    public void didDisplayMoreApps(String location) { }

    public void didCompleteRewardedVideo(String location, int reward) { }

    public void didCloseInterstitial(String location) { }

    public void didCloseMoreApps(String location) { }

    public void didDismissRewardedVideo(String location) { }

    public void didDismissInterstitial(String location) { }

    public void didDismissMoreApps(String location) { }
}
