package com.dranonor.android.quadratics.ads;

import android.os.Handler;
import android.util.Log;

import com.dranonor.android.quadratics.ads.network.AdNetwork;
import com.dranonor.android.quadratics.ads.network.ChartboostNetwork;
import com.dranonor.android.quadratics.ads.network.VoidNetwork;
import com.dranonor.android.quadratics.billing.google.BillingUtils;
import com.dranonor.android.quadratics.core.GameActivity;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.persistance.Prefs;

/**
 * Creates and manages ad networks.
 *
 */
public class AdNetworkMediator implements AdNetwork.AddNetworkStateListener {
	public interface OnAdCompletedListener {
		public void onAdCompleted(boolean reward, Network network);
		public void onAdClosed(String type);
		public void onAdAvailable();
		public void onAdUnavailable(String type);
		public void onAdStartedPlaying();
	}

	private static final int GAME_AD_INTERVAL = 5;

	private Handler handler;
	private AdNetwork adNetwork;
	private boolean adDialogVisible;
	private OnAdCompletedListener listener;
	private String finishedTarget;
	private GameActivity activity;

	/**
	 * Handler() binds to the calling thread's Looper, so construct this on a thread that has one;
	 * the load timeout later runs on that thread.
	 */
	public AdNetworkMediator(GameActivity activity) {
		this.activity = activity;
		this.handler = new Handler();
		adNetwork = new ChartboostNetwork(activity, this);
	}

	/**
	 * Initializes advert plugins.
	 */
	public void initializeAds() {
		adNetwork.init();
	}

	/**
	 * The listener is called without a null check, so set it before any state change or dialog
	 * call.
	 */
	public void setListener(OnAdCompletedListener listener) {
		this.listener = listener;
	}
	
	public void reset() {
		Log.v("Ad_NetworkMediator", "reset");
		adNetwork.reset();
		adDialogVisible = false;
	}

	private AdNetwork getNextAdNetwork() {
		return new VoidNetwork(activity, this);
	}

	@Override
	public void onStateChanged() {
		Log.v("Ad_NetworkMediator", "StateChanged: " + adNetwork.printState());
		if (adNetwork.isAdAvailable()) {
			if (adNetwork.isClosed()) {
				listener.onAdClosed(finishedTarget);
			}
			else if (adNetwork.isCompleted()) {
				Prefs.with(activity).save(PreferencesManager.AdForced, false);
				listener.onAdCompleted(adNetwork.isRewardSuccessful(), adNetwork.getNetwork());
				// Cleared after reporting so a later state change does not report the same reward
				// again.
				adNetwork.unsetRewardSuccessful();
			}
			else if (adNetwork.isReadyToPlay() && !adNetwork.isPlaying() && adDialogVisible) {
				listener.onAdAvailable();
			}
		}
		else {
			// An unavailable network is replaced, and the replacement is initialized and prepared
			// at once.
			adNetwork = getNextAdNetwork();
			if (adNetwork != null) {
				adNetwork.init();
				adNetwork.preparePlay();
			}
			else if (adDialogVisible) {
				listener.onAdUnavailable(finishedTarget);
			}
		}
	}
	
	public void onStart() {
		adNetwork.onStart();
	}
	
	public void onResume() {
		adNetwork.onResume();
	}
	
	/**
	 * @return True when game ads should be shown.
	 */
	public boolean shouldShowAds(boolean countForNextGame) {
		// The interval counts started games: with count 4 and countForNextGame true, (4 + 1) % 5
		// == 0, so an ad is due. Owning remove_ads overrides both the interval and the forced
		// flag.
		Prefs prefs = Prefs.with(activity);
		int count = prefs.getInt(PreferencesManager.StartedGameCount, 0);
		boolean purchased = BillingUtils.hasFeature(activity, "remove_ads");
		boolean forced = prefs.getBoolean(PreferencesManager.AdForced, false);
		/*
		 * If an ad was forced to be shown before and was not completed,
		 * it is always shown.
		 */
		return !purchased && (forced || (count + (countForNextGame ? 1 : 0)) % GAME_AD_INTERVAL == 0);
	}
	
	public void onPause() {
		adNetwork.onPause();
	}
	
	public void onStop() {
		adNetwork.onStop();
	}
	
	public void onDestroy() {
		adNetwork.onDestroy();
	}
	
	public boolean onBackPressed() {
		return adNetwork.onBackPressed();
	}

	/**
	 * Prepares an ad when one should be shown for the next game.
	 */
	public void preparePlay() {
		Log.v("Ad_NetworkMediator", "PreparePlay");
		if (shouldShowAds(true)) {
			adNetwork.preparePlay();
		}
	}

	/**
	 * Plays the video ad.
	 */
	public void playAd() {
		Log.v("Ad_NetworkMediator", "PlayAd");
		listener.onAdStartedPlaying();
		adNetwork.playAd();
	}

	/**
	 * Called when ad dialog is dismissed.
	 */
	public void onAdDialogDismissed() {
		Log.v("Ad_NetworkMediator", "AdDialogDismissed");
		adDialogVisible = false;
	}

	/**
	 * Called when ad dialog is made visible.
	 * @param finishedTarget target passed back to the listener when the ad is closed or unavailable
	 */
	public void onAdDialogVisible(String finishedTarget) {
		Log.v("Ad_NetworkMediator", "AdDialogVisible");
		this.finishedTarget = finishedTarget;
		adDialogVisible = true;
		// Set before playback so that an ad left uncompleted keeps shouldShowAds true until
		// onStateChanged sees completion.
		Prefs.with(activity).save(PreferencesManager.AdForced, true);
		
		if (adNetwork.isReadyToPlay()) {
			listener.onAdAvailable();
		}
		else {
			if (!adNetwork.isAdAvailable()) {
				listener.onAdUnavailable(finishedTarget);
			}
			else {
				// The ad is available but not yet ready, so wait 10 seconds. The listener hears it
				// is unavailable unless the dialog has closed or the ad has become ready, started or
				// completed.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onLoadTimeExceeded();
					}
				}, 10 * 1000);
			}
		}
	}

	private void onLoadTimeExceeded() {
		if (adDialogVisible && !adNetwork.isCompleted() && !adNetwork.isReadyToPlay() && !adNetwork.isPlaying()) {
			listener.onAdUnavailable(finishedTarget);
		}
	}
}
