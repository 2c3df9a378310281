// Local stand-in for the Chartboost SDK, not the real one: it serves no real ads. Caching an ad
// always finds one, and showing a cached ad plays it through at once.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * The ad service: caches ads of three types per location and shows them, reporting each step to
 * the delegate.
 */
public class Chartboost {

    private static final String TAG = "Chartboost";

    /** Reward a completed rewarded video pays out. */
    private static final int VIDEO_REWARD = 1;

    private static ChartboostDelegate delegate;
    private static CBLogging.Level loggingLevel = CBLogging.Level.ALL;
    private static final Set<String> cachedVideos = new HashSet<>();
    private static final Set<String> cachedInterstitials = new HashSet<>();
    private static final Set<String> cachedMoreApps = new HashSet<>();
    private static boolean showing;

    /**
     * Starts a session for the app; ads cached in an earlier session are dropped.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        cachedVideos.clear();
        cachedInterstitials.clear();
        cachedMoreApps.clear();
        showing = false;
        log("started " + appId);
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        loggingLevel = level;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) { log("onCreate"); }

    public static void onStart(Activity activity) { log("onStart"); }

    public static void onResume(Activity activity) { log("onResume"); }

    public static void onPause(Activity activity) { log("onPause"); }

    public static void onStop(Activity activity) { log("onStop"); }

    public static void onDestroy(Activity activity) { log("onDestroy"); }

    /**
     * @return True when an ad on screen took the back press.
     */
    public static boolean onBackPressed() {
        return showing;
    }

    public static void cacheRewardedVideo(String location) {
        cachedVideos.add(location);
        log("cached rewarded video at " + location);
        delegate.didCacheRewardedVideo(location);
    }

    public static void cacheInterstitial(String location) {
        cachedInterstitials.add(location);
        log("cached interstitial at " + location);
        delegate.didCacheInterstitial(location);
    }

    public static void cacheMoreApps(String location) {
        cachedMoreApps.add(location);
        log("cached more apps at " + location);
        delegate.didCacheMoreApps(location);
    }

    /**
     * Plays the cached video: displayed, completed with its reward, dismissed. It is used up.
     */
    public static void showRewardedVideo(String location) {
        if (!cachedVideos.remove(location)) {
            delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            return;
        }
        showing = true;
        delegate.didDisplayRewardedVideo(location);
        delegate.didCompleteRewardedVideo(location, VIDEO_REWARD);
        showing = false;
        delegate.didDismissRewardedVideo(location);
    }

    /**
     * Shows the cached interstitial: displayed, closed, dismissed. It is used up.
     */
    public static void showInterstitial(String location) {
        if (!cachedInterstitials.remove(location)) {
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            return;
        }
        showing = true;
        delegate.didDisplayInterstitial(location);
        delegate.didCloseInterstitial(location);
        showing = false;
        delegate.didDismissInterstitial(location);
    }

    /**
     * Shows the cached more-apps page: displayed, closed, dismissed. It is used up.
     */
    public static void showMoreApps(String location) {
        if (!cachedMoreApps.remove(location)) {
            delegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
            return;
        }
        showing = true;
        delegate.didDisplayMoreApps(location);
        delegate.didCloseMoreApps(location);
        showing = false;
        delegate.didDismissMoreApps(location);
    }

    private static void log(String message) {
        if (loggingLevel != CBLogging.Level.NONE) {
            Log.v(TAG, message);
        }
    }
}
