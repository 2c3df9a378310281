/*
 * Adapts the Chartboost SDK to the AdNetwork state model. init starts the SDK with an app id and
 * signature from string resources and installs a delegate whose callbacks set the inherited flags
 * and notify the listener. preparePlay requests a rewarded video; a failed request moves on to an
 * interstitial, then a more-apps page, before the network is marked unavailable. Three private
 * per-type flags record which kinds are cached: playAd shows the first ready kind in that order,
 * and isReadyToPlay is computed from them. Activity lifecycle and back-press events are passed
 * straight to the SDK.
 */
package com.dranonor.android.quadratics.ads.network;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.ads.Network;

public class ChartboostNetwork extends AdNetwork {

    /**
     * The one location string passed to every cache and show call.
     */
    public static final String LOCATION = "Game Screen";

    // CHARTBOOST private flags:
    private boolean readyToPlayVideo;
    private boolean readyToPlayInterstitial;
    private boolean readyToPlayMoreGames;

    public ChartboostNetwork(Activity _activity, AddNetworkStateListener _listener) {
        super(_activity, _listener);
        network = Network.CHARTBOOST;
    }

    @Override
    public void reset() {
        // The per-type flags are cleared first, so the listener that super.reset() notifies sees
        // no ad ready.
        readyToPlayVideo = false;
        readyToPlayInterstitial = false;
        readyToPlayMoreGames = false;
        super.reset();
    }

    @Override
    public void init() {
        // Starts the SDK with the app id and signature read from string resources; SDK logging is
        // then switched off.
        Chartboost.startWithAppId(activity, activity.getString(R.string.chartboost_app_id), activity.getString(R.string.chartboost_app_signature));
        Chartboost.setLoggingLevel(CBLogging.Level.NONE);
        Chartboost.setDelegate(new ChartboostDelegate() {
            /*
             * Delegate callbacks; a failed load falls back to the next ad type
             */
            @Override
            public void didCacheRewardedVideo(String location) {
                Log.v(getTag(), String.format("DID CACHE RewardedVideo: '%s'", (location == null) ? "null" : location));
                // Any successful cache sets adAvailable back to true, even after an earlier
                // more-apps failure cleared it.
                adAvailable = true;
                readyToPlayVideo = true;
                readyToPlay = true;
                notifyListener();
            }

            @Override
            public void didCacheInterstitial(String location) {
                Log.v(getTag(), String.format("DID CACHE Interstitial: '%s'", (location == null) ? "null" : location));
                adAvailable = true;
                readyToPlayInterstitial = true;
                readyToPlay = true;
                notifyListener();
            }

            @Override
            public void didCacheMoreApps(String location) {
                Log.v(getTag(), String.format("DID CACHE MoreApps: '%s'", (location == null) ? "null" : location));
                adAvailable = true;
                readyToPlayMoreGames = true;
                readyToPlay = true;
                notifyListener();
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                Log.v(getTag(), String.format("DID FAIL TO LOAD RewardedVideo: '%s', Error: "
                                + " %s", (location == null) ? "null" : location,
                        error.name()));
                // No listener call here, so observers see no change while the interstitial request
                // is tried.
                readyToPlayVideo = false;
                Chartboost.cacheInterstitial(LOCATION);
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                Log.v(getTag(), String.format("DID FAIL TO LOAD Interstitial: '%s', Error: "
                                + " %s", (location == null) ? "null" : location,
                        error.name()));
                readyToPlayInterstitial = false;
                Chartboost.cacheMoreApps(LOCATION);
            }

            @Override
            public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
                Log.v(getTag(), String.format("DID FAIL TO LOAD MoreApps: '%s', Error: "
                                + " %s", (location == null) ? "null" : location,
                        error.name()));
                // Last step of the fallback: only here is the network reported as having no ad.
                // For example, video fails, then interstitial fails, then more apps fails, and the
                // listener then sees adAvailable and readyToPlay both false.
                readyToPlayMoreGames = false;
                adAvailable = false;
                readyToPlay = false;
                notifyListener();
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                Log.v(getTag(), String.format("DID DISPLAY RewardedVideo '%s'", location));
                // All three display callbacks share playing(), so observers cannot tell which type
                // is on screen.
                playing();
            }

            @Override
            public void didDisplayInterstitial(String location) {
                Log.v(getTag(), String.format("DID DISPLAY Interstitial '%s'", location));
                playing();
            }

            @Override
            public void didDisplayMoreApps(String location) {
                Log.v(getTag(), String.format("DID DISPLAY MoreApps '%s'", location));
                playing();
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                Log.v(getTag(), String.format("DID COMPLETE RewardedVideo '%s' FOR REWARD %d",  (location == null) ? "null" : location, reward));
                // Completing a video and closing an interstitial or more-apps page all go through
                // completed(), which sets rewardSuccessful for every type.
                completed();
            }

            @Override
            public void didCloseMoreApps(String location) {
                Log.v(getTag(), String.format("DID COMPLETE MoreApps '%s'",  (location == null) ? "null" : location));
                completed();
            }

            @Override
            public void didCloseInterstitial(String location) {
                Log.v(getTag(), String.format("DID COMPLETE Interstitial '%s'",  (location == null) ? "null" : location));
                completed();
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                Log.v(getTag(), String.format("DID DISMISS RewardedVideo '%s'",  (location == null) ? "null" : location));
                // Dismissal only sets closed; playing and completed keep their values until reset.
                closed();
            }

            @Override
            public void didDismissInterstitial(String location) {
                Log.v(getTag(), String.format("DID DISMISS Interstitial '%s'",  (location == null) ? "null" : location));
                closed();
            }

            @Override
            public void didDismissMoreApps(String location) {
                Log.v(getTag(), String.format("DID DISMISS MoreApps '%s'",  (location == null) ? "null" : location));
                closed();
            }
        });
        Chartboost.onCreate(activity);
    }

    private void playing() {
        this.playing = true;
        notifyListener();
    }

    private void completed() {
        this.rewardSuccessful = true;
        this.completed = true;
        notifyListener();
    }

    private void closed() {
        this.closed = true;
        notifyListener();
    }

    @Override
    public void preparePlay() {
        Log.v(getTag(), "Caching in preparePlay" );
        // Only a rewarded video is requested here; interstitial and more-apps requests are made
        // only from the failure callbacks.
        Chartboost.cacheRewardedVideo(LOCATION);
    }

    @Override
    public void playAd() {
        // Sets playing before the show call; the display callback later sets it again and also
        // notifies the listener.
        this.playing = true;
        // Priority is video, then interstitial, then more apps. For example, with interstitial and
        // more apps both cached, only the interstitial is shown.
        if(readyToPlayVideo) {
            Chartboost.showRewardedVideo(LOCATION);
        } else if(readyToPlayInterstitial) {
            Chartboost.showInterstitial(LOCATION);
        } else if(readyToPlayMoreGames) {
            Chartboost.showMoreApps(LOCATION);
        }
    }

    @Override
    public boolean isReadyToPlay() {
        // Computed from the per-type flags instead of the inherited readyToPlay field, so it is
        // true whenever any one type is cached.
        return readyToPlayVideo || readyToPlayInterstitial || readyToPlayMoreGames;
    }

    @Override
    public void onStart() {
        Chartboost.onStart(activity);
    }

    @Override
    public void onResume() {
        Chartboost.onResume(activity);
    }

    @Override
    public void onPause() {
        Chartboost.onPause(activity);
    }

    @Override
    public void onStop() {
        Chartboost.onStop(activity);
    }

    @Override
    public void onDestroy() {
        Chartboost.onDestroy(activity);
    }

    @Override
    public boolean onBackPressed() {
        // Inverts the SDK result: when the SDK reports that it handled the back press, this
        // returns false, matching the base class, which returns false while an ad plays.
        return !Chartboost.onBackPressed();
    }

    @Override
    public String printState() {
        // Adds the three per-type flags, indented, between readyToPlay and playing.
        return network.tag + "{" +
                "adAvailable=" + adAvailable + ", " +
                "readyToPlay=" + readyToPlay + ", " +
                "  readyToPlayVideo=" + readyToPlayVideo + ", " +
                "  readyToPlayInterstitial=" + readyToPlayInterstitial + ", " +
                "  readyToPlayMoreGames=" + readyToPlayMoreGames + ", " +
                "playing=" + playing + ", " +
                "completed=" + completed + ", " +
                "rewardSuccessful=" + rewardSuccessful + ", " +
                "closed=" + closed + '}';
    }
}
