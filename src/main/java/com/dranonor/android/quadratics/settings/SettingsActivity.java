/*
 * Hosts the settings screen and carries out the actions the settings fragment reports. Games
 * sign-in and settings, snapshot restore, Facebook sign-in and coupon redemption all run here.
 * onCreate builds the fragment, passes it the current Facebook login flag and registers this
 * activity as its SettingsListener before committing it under SettingsFragment.TAG. Later sign-in
 * callbacks look the fragment up by that tag to refresh its rows, so every update is skipped while
 * the fragment is not attached. Used coupon codes persist in preferences as one string joined with
 * SEPARATOR.
 */
package com.dranonor.android.quadratics.settings;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.gameanalytics.android.GameAnalytics;
import com.google.android.gms.games.Games;
import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.billing.google.BillingConstants;
import com.dranonor.android.quadratics.billing.google.BillingUtils;
import com.dranonor.android.quadratics.core.game.BaseActivity;
import com.dranonor.android.quadratics.core.game.CloudSaveHelper;
import com.dranonor.android.quadratics.core.game.GameSnapshot;
import com.dranonor.android.quadratics.game.helper.EventsHelper;
import com.dranonor.android.quadratics.game.helper.GameAnalyticsHelper;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.persistance.Prefs;
import com.dranonor.android.quadratics.util.SystemUiHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SettingsActivity extends BaseActivity implements SettingsFragment.SettingsListener {

    /**
     * Joins and splits the used coupon codes stored under PreferencesManager.UsedCouponCodes, so a
     * code containing a comma would split into two entries on the next read.
     */
    public static final String SEPARATOR = ",";

    /**
     * Request code for the Games settings screen; no result handling for it appears in this class.
     */
    private static final int REQUEST_GPS_SETTINGS = 1234;

    /**
     * Held as a field so the asynchronous snapshot callbacks can dismiss the dialog opened by
     * onRestoreGameSnapshotButtonClicked.
     */
    private ProgressDialog progress;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.main_settings);

        initializeActionbar();

        // Both setters run before the commit, so the fragment already has the login flag and
        // listener when its onCreate picks the Facebook row's title.
        final SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.setFacebookLogin(facebookApi().isLogin());
        settingsFragment.setSettingsListener(this);

        // replace() leaves at most one fragment in the container, and the tag is the only way the
        // callbacks below reach it.
        getFragmentManager().beginTransaction().replace(R.id.settings_fragment_content, settingsFragment, SettingsFragment.TAG).commit();
    }

    private void initializeActionbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.menu_btn_settings));
        toolbar.setNavigationIcon(R.drawable.ic_back);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemUiHelper.startImmersive(this);
    }

    /**
     * Catch the toolbar 'back' button
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns true only for the toolbar home item, which finishes the activity; any other item
        // reports not handled.
        boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        }
        return result;
    }

    /**
     * The fragment can be absent if sign-in completes before the transaction has run, in which
     * case its row stays in its previous state.
     */
    @Override
    public void onSignInSucceeded() {
        super.onSignInSucceeded();
        final Fragment fragment = getFragmentManager().findFragmentByTag(SettingsFragment.TAG);
        if (fragment != null) {
            ((SettingsFragment) fragment).onGoogleSignInState(Games.Players.getCurrentPlayer(getApiClient()).getDisplayName());
        }
    }

    /**
     * Failure puts the fragment in the signed-out state, which also disables the Games settings
     * and restore rows.
     */
    @Override
    public void onSignInFailed() {
        super.onSignInFailed();
        final Fragment fragment = getFragmentManager().findFragmentByTag(SettingsFragment.TAG);
        if (fragment != null) {
            ((SettingsFragment) fragment).onGoogleSignOutState();
        }
    }

    // ------------------------------------------------------------------------//
    // Callback methods from the settings fragment
    // ------------------------------------------------------------------------//

    @Override
    public void onGoogleSignInButtonClicked() {
        // Acts as a toggle: signed in means sign out and refresh the fragment right away,
        // otherwise start the interactive sign-in, whose outcome arrives through onSignInSucceeded
        // or onSignInFailed.
        if (isSignedIn()) {
            signOut();
            final Fragment fragment = getFragmentManager().findFragmentByTag(SettingsFragment.TAG);
            if (fragment != null) {
                ((SettingsFragment) fragment).onGoogleSignOutState();
            }
        } else {
            beginUserInitiatedSignIn();
        }
    }

    /**
     * The fragment disables this row while signed out, and the check here also covers a click that
     * arrives first.
     */
    @Override
    public void onSettingsButtonClicked() {
        if (isSignedIn()) {
            startActivityForResult(Games.getSettingsIntent(getApiClient()), REQUEST_GPS_SETTINGS);
        }
    }

    @Override
    public void onRestoreGameSnapshotButtonClicked() {
        if (isSignedIn()) {
            progress = ProgressDialog.show(this, getString(R.string.please_wait),
                    getString(R.string.preference_item_gps_restore_savedgame_progress), true);
            progress.show();

            // The loaded snapshot is not read here; both outcomes end the same way: dismiss the
            // dialog, re-enter immersive mode and toast a result.
            CloudSaveHelper.loadGameSnapshot(getApiClient(), this, getObjectMapper(), new CloudSaveHelper.OnGameStateLoadedListener() {

                @Override
                public void onGameStateLoaded(final GameSnapshot gameSnapshot) {
                    // The callbacks are posted to the main looper so the dialog and toast are
                    // handled on the UI thread whichever thread the loader calls back on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            SystemUiHelper.startImmersive(SettingsActivity.this);
                            showToast(R.string.preference_item_gps_restore_savedgame_done, Toast.LENGTH_LONG);
                        }
                    });
                }

                @Override
                public void onGameStateMissing() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            SystemUiHelper.startImmersive(SettingsActivity.this);
                            showToast(R.string.preference_item_gps_restore_savedgame_missing, Toast.LENGTH_SHORT);
                        }
                    });
                }
            });
        }
    }

    /**
     * The fragment disabled this button when clicked; onFacebookSignInSucceeded and
     * onFacebookSignOut re-enable it through the fragment's state methods.
     */
    @Override
    public void onFacebookBtnClicked() {
        if (facebookApi().isLogin()) {
            startFacebookSignOut();
        } else {
            startFacebookSignIn();
        }
    }

    /**
     * Immersive mode is reapplied first, because the coupon dialog may have brought back the
     * system bars.
     */
    @Override
    public void onCouponCodeEntered(String couponCode) {
        SystemUiHelper.startImmersive(this);

        // An empty or null code does nothing, with no toast.
        if (!TextUtils.isEmpty(couponCode)) {

            final String couponCodes = Prefs.with(this).getString(PreferencesManager.UsedCouponCodes, "");
            final Set<String> usedCouponCodes = new HashSet<>();
            // Splitting an empty stored string gives no entries, so the first redemption starts
            // from an empty set; "A,B" gives {A, B}.
            Collections.addAll(usedCouponCodes, TextUtils.split(couponCodes, SEPARATOR));

            // A code must be listed in BillingConstants.COUPON_CODES and absent from the used set;
            // an unknown code and a reused one get different toasts.
            if (BillingConstants.COUPON_CODES.contains(couponCode)) {
                if(!usedCouponCodes.contains(couponCode)) {
                    showToast(R.string.coupon_code_valid, Toast.LENGTH_SHORT);

                    // Display IGC toast message
                    final int amount = 10;
                    showIGCToast(amount, Toast.LENGTH_LONG);

                    // The code is recorded before the reward is granted, so a second entry of the
                    // same code reports "used"; HashSet order means the joined string, for example
                    // "B,A", has no fixed order.
                    usedCouponCodes.add(couponCode);
                    Prefs.with(this).save(PreferencesManager.UsedCouponCodes, TextUtils.join(SEPARATOR, usedCouponCodes));

                    // Add the reward to the user's in-game currency
                    BillingUtils.updateIGCAmount(this, amount);

                    // Called after BillingUtils.updateIGCAmount, so the snapshot update runs once
                    // the reward of 10 has been added.
                    updateGameSnapshot();

                    GameAnalytics.newDesignEvent(GameAnalyticsHelper.EVENT_ENTERED_COUPON_CODE + ":" + couponCode);

                    // The analytics event is always sent, but the Games event counter only when
                    // signed in, since it needs the API client.
                    if(isSignedIn()) {
                        EventsHelper.incrementEnteredCouponCode(getApiClient());
                    }
                } else {
                    showToast(R.string.coupon_code_used, Toast.LENGTH_LONG);
                }
            } else {
                showToast(R.string.coupon_code_invalid, Toast.LENGTH_LONG);
            }
        }
    }

    // ------------------------------------------------------------------------//
    // Facebook callback methods
    // ------------------------------------------------------------------------//

    @Override
    protected void onFacebookSignInSucceeded() {
        super.onFacebookSignInSucceeded();

        // The user name is read from preferences saved under PreferencesManager.FacebookUserName,
        // with an empty string if none is stored.
        final Fragment fragment = getFragmentManager().findFragmentByTag(SettingsFragment.TAG);
        if (fragment != null) {
            ((SettingsFragment) fragment).onFacebookSignInState(Prefs.with(this).getString(PreferencesManager.FacebookUserName, ""));
        }
    }

    @Override
    protected void onFacebookSignOut() {
        super.onFacebookSignOut();

        // Toast to inform user
        showToast(getString(R.string.menu_btn_facebook_sign_out_success), Toast.LENGTH_SHORT);

        // onFacebookSignOutState re-enables the button that the fragment disabled on click.
        final Fragment fragment = getFragmentManager().findFragmentByTag(SettingsFragment.TAG);
        if (fragment != null) {
            ((SettingsFragment) fragment).onFacebookSignOutState();
        }
    }
}
