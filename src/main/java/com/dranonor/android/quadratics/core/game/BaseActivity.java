package com.dranonor.android.quadratics.core.game;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.GameHelper;
import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.billing.google.BillingUtils;
import com.dranonor.android.quadratics.core.GameApplication;
import com.dranonor.android.quadratics.game.helper.LeaderboardsHelper;
import com.dranonor.android.quadratics.level.LevelStats;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.persistance.Prefs;

/**
 * Base of every screen: Play Games sign-in through the GameHelper, Facebook sign-in through the
 * active Session, toasts, and the cloud save and leaderboard calls that need a signed-in player.
 */
public abstract class BaseActivity extends ActionBarActivity implements GameHelper.GameHelperListener {

	/**
	 * Coins given once per device for the first Facebook sign-in.
	 */
	private static final int FACEBOOK_LOGIN_REWARD = 10;

	private GameHelper gameHelper;

	private final FacebookApi facebookApi = new FacebookApi();

	/**
	 * The Facebook login state as the screens ask for it.
	 */
	public static class FacebookApi {
		public boolean isLogin() {
			return Session.getActiveSession().isOpened();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameHelper = new GameHelper(this);
		gameHelper.setup(this);
		// Reopens a Facebook login made earlier, in this or another screen.
		Session.openActiveSessionFromCache(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		gameHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		gameHelper.onStop();
	}

	// ------------------------------------------------------------------------//
	// Google Play Games
	// ------------------------------------------------------------------------//

	public GameHelper getGameHelper() {
		return gameHelper;
	}

	public boolean isSignedIn() {
		return gameHelper.isSignedIn();
	}

	public GoogleApiClient getApiClient() {
		return gameHelper.getApiClient();
	}

	public void beginUserInitiatedSignIn() {
		gameHelper.beginUserInitiatedSignIn();
	}

	public void signOut() {
		gameHelper.signOut();
	}

	@Override
	public void onSignInSucceeded() {
	}

	@Override
	public void onSignInFailed() {
	}

	/**
	 * Stores the current preferences as the cloud snapshot; does nothing when signed out.
	 */
	public void updateGameSnapshot() {
		if (isSignedIn()) {
			CloudSaveHelper.updateGameSnapshot(getApiClient(), getObjectMapper(),
					GameSnapshot.createSnapshot(this));
		}
	}

	/**
	 * Submits the stored high score of levelId to its leaderboard; levels without one submit
	 * nothing.
	 */
	public void submitScore(String levelId) {
		if (isSignedIn()) {
			LevelStats stats = PreferencesManager.getHighScore(this, levelId);
			if (stats != null && LeaderboardsHelper.getLeaderboardID(levelId) != null) {
				LeaderboardsHelper.submitScore(levelId, stats.getScore(), getApiClient());
			}
		}
	}

	// ------------------------------------------------------------------------//
	// Facebook
	// ------------------------------------------------------------------------//

	public FacebookApi facebookApi() {
		return facebookApi;
	}

	/**
	 * Logs in, stores the user's name under "FacebookUserName" and gives the first login on this
	 * device its coins.
	 */
	public void startFacebookSignIn() {
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user) {
							Prefs prefs = Prefs.with(BaseActivity.this);
							prefs.save(PreferencesManager.FacebookUserName, user.getName());
							onFacebookSignInSucceeded();
							if (prefs.getBoolean(PreferencesManager.InitialFacebookLogin, true)) {
								BillingUtils.updateIGCAmount(BaseActivity.this, FACEBOOK_LOGIN_REWARD);
								showIGCToast(FACEBOOK_LOGIN_REWARD, Toast.LENGTH_LONG);
								prefs.save(PreferencesManager.InitialFacebookLogin, false);
								onFacebookIGCRewarded();
							}
						}
					}).executeAsync();
				}
			}
		});
	}

	public void startFacebookSignOut() {
		Session.getActiveSession().closeAndClearTokenInformation();
		onFacebookSignOut();
	}

	protected void onFacebookSignInSucceeded() {
	}

	protected void onFacebookSignOut() {
	}

	/**
	 * Called after the first Facebook login's coins were added.
	 */
	protected void onFacebookIGCRewarded() {
	}

	// ------------------------------------------------------------------------//
	// Toasts and helpers
	// ------------------------------------------------------------------------//

	public void showToast(int resId, int duration) {
		Toast.makeText(this, resId, duration).show();
	}

	public void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	/**
	 * Tells the player that amount coins were added.
	 */
	public void showIGCToast(int amount, int duration) {
		showToast(getString(R.string.igc_added_toast, amount), duration);
	}

	public ObjectMapper getObjectMapper() {
		return ((GameApplication) getApplication()).getObjectMapper();
	}
}
