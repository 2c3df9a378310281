/*
 * Builds the settings screen from R.xml.settings and turns each row's click into a call on the
 * SettingsListener the host activity registers. The rate and share rows are the exceptions: the
 * fragment starts their intents itself. The host must call setFacebookLogin and
 * setSettingsListener before onCreate runs, because onCreate reads the login flag once to title
 * the Facebook row. After that, the host pushes sign-in results back through the four on...State
 * methods, which retitle rows and switch the Games settings, restore and Facebook rows on or off.
 * Coupon codes are read from a dialog or from the preference's change listener, and either way the
 * listener gets the raw text.
 */
package com.dranonor.android.quadratics.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.persistance.Prefs;

public class SettingsFragment extends PreferenceFragment {

    public static final String TAG = "SettingsFragment";

    /**
     * Null until setSettingsListener is called; the click handlers then return false and forward
     * nothing.
     */
    private SettingsListener settingsListener;
    /**
     * Read only in onCreate, so changing it afterwards does not update the Facebook row;
     * onFacebookSignInState and onFacebookSignOutState handle later changes.
     */
    private boolean facebookLogin;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findPreference lookup below expects its key in this XML; a missing key yields null
        // and the following call would throw.
        addPreferencesFromResource(R.xml.settings);

        // GPS sign in / out
        final Preference signIn = findPreference(getString(R.string.preference_item_gps_key));
        signIn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // Like the next two handlers, reports the click handled only if a listener
                // received it.
                boolean result = false;
                if (settingsListener != null) {
                    settingsListener.onGoogleSignInButtonClicked();
                    result = true;
                }
                return result;
            }
        });

        // Google Play games settings
        final Preference gpsSettings = findPreference(getString(R.string.preference_item_gps_settings_key));
        gpsSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                boolean result = false;
                if (settingsListener != null) {
                    settingsListener.onSettingsButtonClicked();
                    result = true;
                }
                return result;
            }
        });

        // Restore Game State
        final Preference restoreGameState = findPreference(getString(R.string.preference_item_gps_restore_savedgame_key));
        restoreGameState.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                boolean result = false;
                if (settingsListener != null) {
                    settingsListener.onRestoreGameSnapshotButtonClicked();
                    result = true;
                }
                return result;
            }
        });

        // Facebook sign in button
        final Preference facebookBtn = findPreference(getString(R.string.preference_item_facebook_key));
        // Signed in shows the sign-out title with the stored user name, otherwise the sign-in
        // text; the initial Games row state is whatever the XML defines until the host calls
        // onGoogleSignInState or onGoogleSignOutState.
        if (facebookLogin) {
            facebookBtn.setTitle(R.string.preference_item_facebook_signout);
            String userName = Prefs.with(getActivity()).getString(PreferencesManager.FacebookUserName, "");
            facebookBtn.setSummary(String.format(getString(R.string.preference_item_facebook_signout_summary), userName));
        } else {
            facebookBtn.setTitle(R.string.preference_item_facebook_signin);
            facebookBtn.setSummary(getString(R.string.preference_item_facebook_signin_summary));
        }

        facebookBtn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                boolean result = false;
                // Disabling before the call blocks repeated clicks while a sign-in or sign-out is
                // running; only onFacebookSignInState or onFacebookSignOutState enable it again.
                if (settingsListener != null) {
                    // disabled until the sign-in state is updated
                    preference.setEnabled(false);
                    settingsListener.onFacebookBtnClicked();
                    result = true;
                }
                return result;
            }
        });

        // Rate App Button
        final Preference rateSettings = findPreference(getString(R.string.preference_item_rate_app));
        // Handled inside the fragment without the listener; getActivity() is null once the
        // fragment is detached, and then the click reports not handled.
        rateSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(final Preference preference) {
                boolean result = false;
                Activity activity = getActivity();
                if (activity != null) {
                    final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dranonor.android.quadratics");
                    final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // setFlags replaces any earlier flags, so these four lines leave exactly
                    // CLEAR_TOP, NEW_TASK, CLEAR_TASK and NO_HISTORY, opening the store page in
                    // its own task that leaves no history entry.
                    goToMarket.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    activity.startActivity(goToMarket);
                    result = true;
                }
                return result;
            }
        });

        // Share App Button
        final Preference shareSettings = findPreference(getString(R.string.preference_item_share_app));
        // Fills the share title and text from string resources formatted with the app name and
        // lets the user pick the target app through a chooser.
        shareSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(final Preference preference) {
                boolean result = false;
                Activity activity = getActivity();
                if (activity != null) {
                    final String appName = getString(R.string.app_name);
                    final String title = String.format(getString(R.string.preference_item_share_app_title), appName);
                    final String subject = String.format(getString(R.string.preference_item_share_app_subject), appName);
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, subject);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.preference_item_share_app)));
                    result = true;
                }
                return result;
            }
        });

        // Coupon Code
        final Preference redeemCoupon = findPreference(getString(R.string.preference_item_coupon_key));
        // The 10 formatted into the summary matches the amount SettingsActivity credits for a
        // valid code.
        redeemCoupon.setSummary(getString(R.string.preference_item_coupon_summary, 10));
        redeemCoupon.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // A fresh EditText for each click; OK forwards its text unchanged, even when
                // empty, leaving the empty check to onCouponCodeEntered, and Cancel just closes
                // the dialog.
                final EditText input = new EditText(getActivity());
                input.setText("");
                new AlertDialog.Builder(getActivity()).setTitle(R.string.preference_item_coupon_tilte).setView(input)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int whichButton) {
                                if (settingsListener != null) {
                                    settingsListener.onCouponCodeEntered(input.getText().toString());
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                return true;
            }
        });
        // Second entry path for a code when the preference edits its own value: a non-empty value
        // clears the stored text and goes to the listener; empty input is ignored, and true always
        // lets the change through.
        redeemCoupon.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                final String couponCode = value.toString();
                if (!TextUtils.isEmpty(couponCode)) {
                    ((EditTextPreference) preference).setText("");
                    if (settingsListener != null) {
                        settingsListener.onCouponCodeEntered(couponCode);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Must be called before the fragment's onCreate runs to take effect.
     */
    public void setFacebookLogin(boolean status) {
        this.facebookLogin = status;
    }

    /**
     * The listener is not cleared here on detach.
     */
    public void setSettingsListener(final SettingsListener listener) {
        this.settingsListener = listener;
    }

    /**
     * Shows the sign-out title with the player's display name and enables the Games settings and
     * restore rows that onGoogleSignOutState disables.
     */
    public void onGoogleSignInState(final String displayName) {
        final Preference signIn = findPreference(getString(R.string.preference_item_gps_key));
        signIn.setTitle(getString(R.string.preference_item_gps_signout));
        signIn.setSummary(String.format(getString(R.string.preference_item_gps_signout_summary), displayName));

        final Preference gpsSettings = findPreference(getString(R.string.preference_item_gps_settings_key));
        gpsSettings.setEnabled(true);

        final Preference gpsRestoreGameState = findPreference(getString(R.string.preference_item_gps_restore_savedgame_key));
        gpsRestoreGameState.setEnabled(true);
    }

    /**
     * Reverses onGoogleSignInState; the host calls it after a sign-out or a failed sign-in.
     */
    public void onGoogleSignOutState() {
        final Preference signIn = findPreference(getString(R.string.preference_item_gps_key));
        signIn.setTitle(getString(R.string.preference_item_gps_signin));
        signIn.setSummary(getString(R.string.preference_item_gps_signin_summary));

        final Preference gpsSettings = findPreference(getString(R.string.preference_item_gps_settings_key));
        gpsSettings.setEnabled(false);

        final Preference gpsRestoreGameState = findPreference(getString(R.string.preference_item_gps_restore_savedgame_key));
        gpsRestoreGameState.setEnabled(false);
    }

    /**
     * Re-enables the row disabled by its click handler and switches it to sign-out text showing
     * the user name.
     */
    public void onFacebookSignInState(final String userName) {
        final Preference facebookBtn = findPreference(getString(R.string.preference_item_facebook_key));
        facebookBtn.setEnabled(true);
        facebookBtn.setTitle(R.string.preference_item_facebook_signout);
        facebookBtn.setSummary(String.format(getString(R.string.preference_item_facebook_signout_summary), userName));
    }

    /**
     * Re-enables the row and restores the sign-in title and summary set in onCreate when not
     * logged in.
     */
    public void onFacebookSignOutState() {
        final Preference facebookBtn = findPreference(getString(R.string.preference_item_facebook_key));
        facebookBtn.setEnabled(true);
        facebookBtn.setTitle(R.string.preference_item_facebook_signin);
        facebookBtn.setSummary(getString(R.string.preference_item_facebook_signin_summary));
    }

    /**
     * Implemented by the host activity; each method matches one row, and onCouponCodeEntered
     * receives the raw text, possibly empty.
     */
    public interface SettingsListener {
        void onGoogleSignInButtonClicked();

        void onSettingsButtonClicked();

        void onRestoreGameSnapshotButtonClicked();

        void onFacebookBtnClicked();

        void onCouponCodeEntered(String code);
    }

}
