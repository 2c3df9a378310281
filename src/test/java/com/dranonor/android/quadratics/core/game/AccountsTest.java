/*
 * Drives Play Games sign-in, achievements, leaderboards, cloud-save restore and Facebook login
 * through MainActivity, SettingsActivity and GameActivity the way a user taps them. It then checks
 * the intents those screens start, the preferences they write and the toasts they show. Every tap
 * goes through a click helper that idles the main looper afterwards, so work posted by the tap has
 * run before any assertion. The @Before hook makes background tasks run inline, so a restore has
 * finished by the time its tap returns. Each screen is built fresh but shares the application
 * context, so state saved by one screen is seen by the next within a test.
 */
package com.dranonor.android.quadratics.core.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.billing.google.BillingUtils;
import com.dranonor.android.quadratics.core.GameActivity;
import com.dranonor.android.quadratics.core.MainActivity;
import com.dranonor.android.quadratics.game.helper.AchievementsHelper;
import com.dranonor.android.quadratics.game.helper.LeaderboardsHelper;
import com.dranonor.android.quadratics.level.LevelStats;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.persistance.Prefs;
import com.dranonor.android.quadratics.settings.SettingsActivity;
import com.dranonor.android.quadratics.settings.SettingsFragment;
import com.facebook.widget.WebDialog;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/**
 * Play Games, cloud save and Facebook, driven through the screens as a user does. The game
 * package is instrumented so that its timer reads the looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dranonor.android.quadratics.game")
public class AccountsTest {

    /**
     * Application context used to resolve string resources and to read and write the preferences
     * the screens use.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Forcing inline execution means a restore started by a tap has finished, dismissed its
     * progress dialog and shown its toast before the tap helper returns.
     */
    @Before
    public void runCloudCallsInline() {
        // CloudSaveHelper's AsyncTasks run at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void homeAchievementsAndLeaderboardSignInThenShowTheirViews() {
        MainActivity home = home();
        click(home, R.id.gps_achievements);
        // While signed out, the achievements tap signs in instead of starting a screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(home.isSignedIn());
        assertTrue("sign-in holds on the next start", home().isSignedIn());

        click(home, R.id.gps_achievements);
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, shadowOf(home).getNextStartedActivity().getAction());
        click(home, R.id.gps_leaderboard);
        // No mode was picked here, and the board shown is the timed one; shownLeaderboard consumes
        // the started intent, so each leaderboard tap needs its own read.
        assertEquals(LeaderboardsHelper.TIMED_MODE, shownLeaderboard(home));
        click(home, R.id.play_mode_move);
        click(home, R.id.gps_leaderboard);
        // Once move mode is picked, the moves board is shown instead.
        assertEquals(LeaderboardsHelper.MOVES_MODE, shownLeaderboard(home));
        click(home, R.id.play_mode_move);
        ((SwitchCompat) home.findViewById(R.id.play_mode_difficulty)).setChecked(true);
        // With move mode tapped again and the difficulty switch on, the leaderboard tap starts
        // nothing.
        click(home, R.id.gps_leaderboard);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void gameEndedWhileSignedInReachesPlayGamesAndCloud() {
        MainActivity home = home();
        // Signing in before playing lets the game's end report to Play Games and the cloud.
        click(home, R.id.gps_achievements);
        playTimeGameToEnd(home);

        click(home, R.id.gps_leaderboard);
        Intent board = shadowOf(home).getNextStartedActivity();
        assertEquals(LeaderboardsHelper.TIMED_MODE, board.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
        LevelStats best = PreferencesManager.getHighScore(app, "Level_Default_TIME");
        // The score sent with the board equals the local high score for the timed level, so one
        // finished game reached both the local file and the leaderboard intent.
        assertEquals(best.getScore(), board.getLongExtra(Leaderboards.EXTRA_SCORE, -1));

        click(home, R.id.gps_achievements);
        Intent shown = shadowOf(home).getNextStartedActivity();
        // Extras keyed steps.<id> hold step counts and extras keyed unlocked.<id> mark unlocked
        // achievements; the loop sums the first kind and counts the second.
        int steps = 0, unlocked = 0;
        for (String key : shown.getExtras().keySet()) {
            if (key.startsWith("steps.")) {
                steps += shown.getIntExtra(key, 0);
            } else if (key.startsWith("unlocked.")) {
                unlocked++;
            }
        }
        assertEquals("one step on each XP achievement", 5, steps);
        assertEquals("first game only: no chain of 9", 1, unlocked);
        // After one game the event counter for this id stands at 1, and a snapshot named
        // Snapshot-0 shows that the cloud save was written.
        assertEquals(1, service().getInt("event.CgkIy56u7okHEAIQXA", 0));
        assertTrue(service().contains("snapshot.Snapshot-0"));
    }

    @Test
    public void settingsGoogleEntrySignsInAndOutAndOpensPlayGamesSettings() {
        // setup runs the full start-up, so the settings fragment and its list view exist before
        // pref looks them up.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference google = pref(settings, R.string.preference_item_gps_key);
        Preference gpsSettings = pref(settings, R.string.preference_item_gps_settings_key);
        Preference restore = pref(settings, R.string.preference_item_gps_restore_savedgame_key);

        // Tapping the Google entry while signed out signs in: the title turns to sign-out, the
        // summary names the local player and both dependent entries are enabled.
        click(settings, google);
        assertEquals(app.getString(R.string.preference_item_gps_signout), google.getTitle().toString());
        assertEquals(app.getString(R.string.preference_item_gps_signout_summary, Players.LOCAL_PLAYER_NAME),
                google.getSummary().toString());
        assertTrue(gpsSettings.isEnabled() && restore.isEnabled());
        click(settings, gpsSettings);
        assertEquals(Games.ACTION_SHOW_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        // A second tap signs out, brings back the sign-in texts and disables both dependent
        // entries.
        click(settings, google);
        assertEquals(app.getString(R.string.preference_item_gps_signin), google.getTitle().toString());
        assertEquals(app.getString(R.string.preference_item_gps_signin_summary), google.getSummary().toString());
        assertFalse(gpsSettings.isEnabled() || restore.isEnabled());
        assertFalse(settings.isSignedIn());
    }

    @Test
    public void cloudSaveIsRestoredFromSettingsOrReportedMissing() {
        MainActivity home = home();
        click(home, R.id.gps_achievements);
        // Signed in but with nothing saved yet, the restore reports a missing save.
        restoreFromSettings();
        assertEquals(app.getString(R.string.preference_item_gps_restore_savedgame_missing),
                ShadowToast.getTextOfLatestToast());

        // Local progress of several kinds: a move-mode high score of 420, a game count, a used
        // coupon and a bought feature.
        LevelStats stats = new LevelStats();
        stats.setLevelId("Level_Default_MOVE");
        stats.setScore(420);
        PreferencesManager.updateHighScore(app, stats);
        Prefs.with(app).save("StartedGameCount", 7);
        Prefs.with(app).save("UsedCouponCodes", "WELCOME10");
        BillingUtils.updateHasFeature(app, "remove_ads", true);
        // Ten taps on the action bar title set the FoundEasteregg flag, which the restore is
        // expected to bring back.
        for (int i = 0; i < 10; i++) {
            click(home, R.id.actionbar_app_name);
        }
        // A new device: the local progress is gone, the Play Games account stays.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // High scores live in their own file, apart from the default preferences, so both are
        // cleared.
        PreferencesManager.getHighscoresFile(app).edit().clear().commit();

        // Each value written above must come back from the cloud save.
        restoreFromSettings();
        assertEquals(app.getString(R.string.preference_item_gps_restore_savedgame_done),
                ShadowToast.getTextOfLatestToast());
        assertTrue(Prefs.with(app).getBoolean("FoundEasteregg", false));
        assertEquals(7, Prefs.with(app).getInt("StartedGameCount", 0));
        assertEquals("WELCOME10", Prefs.with(app).getString("UsedCouponCodes", ""));
        assertTrue(BillingUtils.hasFeature(app, "remove_ads"));
        assertEquals(420, PreferencesManager.getHighScore(app, "Level_Default_MOVE").getScore());
        // home() is rebuilt so that the button reads the restored preferences.
        assertEquals("never signed in to Facebook: the first login still pays", "+10",
                text(home().findViewById(R.id.facebook_authButton), R.id.menu_btn_price));
    }

    @Test
    public void facebookSignsInAndOutFromHomeAndSettingsRewardingTheFirstLoginOnce() {
        MainActivity home = home();
        View button = home.findViewById(R.id.facebook_authButton);
        // Before any Facebook login the button offers a 10-coin reward.
        assertEquals("+10", text(button, R.id.menu_btn_price));

        // Logging in flips the button to sign-out, credits 10 coins and shows them in the action
        // bar.
        click(home, R.id.facebook_authButton);
        assertEquals(app.getString(R.string.menu_btn_facebook_sign_out), text(button, R.id.menu_btn_text));
        assertEquals(app.getString(R.string.igc_added_toast, 10), ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(home.findViewById(R.id.actionbar_igc_layout), R.id.actionbar_igc_amount));
        // After logging out the reward label is hidden, because the first login has already paid.
        click(home, R.id.facebook_authButton);
        assertEquals(app.getString(R.string.menu_btn_facebook_sign_in), text(button, R.id.menu_btn_text));
        assertEquals(View.GONE, button.findViewById(R.id.menu_btn_price).getVisibility());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference facebook = pref(settings, R.string.preference_item_facebook_key);
        // Logging in again from settings names the local user and leaves the balance at 10, so the
        // reward is paid only once.
        click(settings, facebook);
        assertEquals(app.getString(R.string.preference_item_facebook_signout_summary, "Local User"),
                facebook.getSummary().toString());
        assertEquals(10, BillingUtils.getIGCAmount(app));
        // The second settings tap logs out and shows a success toast.
        click(settings, facebook);
        assertEquals(app.getString(R.string.preference_item_facebook_signin), facebook.getTitle().toString());
        assertEquals(app.getString(R.string.menu_btn_facebook_sign_out_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endOverlayInviteAsksForSignInThenOpensTheInviteDialog() {
        MainActivity home = home();
        GameActivity game = playTimeGameToEnd(home);

        // Not yet logged in to Facebook, the first invite tap logs in and opens no invite dialog.
        click(game, R.id.game_end_invite_friend);
        assertTrue(game.facebookApi().isLogin());
        assertFalse(ShadowDialog.getLatestDialog() instanceof WebDialog);

        // Now logged in, the second tap opens the invite WebDialog.
        click(game, R.id.game_end_invite_friend);
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof WebDialog && invite.isShowing());
        invite.cancel();
        // Idling lets the cancel's callbacks run before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(invite.isShowing());
        assertEquals("a cancel is no error", app.getString(R.string.igc_added_toast, 10),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chainAchievementsUnlockEveryTierReached() {
        MainActivity home = home();
        click(home, R.id.gps_achievements);
        // A longest chain of 14 must unlock the first three ids checked and leave the fourth
        // absent from the extras.
        AchievementsHelper.unlockLongestChain(home.getApiClient(), 14);
        click(home, R.id.gps_achievements);
        Intent shown = shadowOf(home).getNextStartedActivity();
        assertTrue(shown.getBooleanExtra("unlocked.CgkIy56u7okHEAIQVg", false));
        assertTrue(shown.getBooleanExtra("unlocked.CgkIy56u7okHEAIQVw", false));
        assertTrue(shown.getBooleanExtra("unlocked.CgkIy56u7okHEAIQWA", false));
        assertFalse(shown.hasExtra("unlocked.CgkIy56u7okHEAIQWQ"));
    }

    /**
     * Builds and fully starts a new MainActivity; each call gives a separate instance over the
     * same application state.
     */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks the time mode, plays it from the panel and waits out its minute. */
    private GameActivity playTimeGameToEnd(MainActivity home) {
        click(home, R.id.play_mode_time);
        click(home, R.id.play_screen_play);
        // Robolectric only records the started intent, so the game is built from that intent here.
        Intent started = shadowOf(home).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
        // Ninety seconds on the looper's clock covers the one-minute game and the delay before the
        // end overlay shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(game.findViewById(R.id.game_end_overlay).getVisibility() == View.VISIBLE);
        return game;
    }

    /**
     * Runs a whole restore from a new settings screen; the progress dialog must be the latest
     * dialog and already closed, which holds because tasks run inline.
     */
    private void restoreFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, pref(settings, R.string.preference_item_gps_restore_savedgame_key));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the intent started
     * by the latest leaderboard tap.
     */
    private String shownLeaderboard(MainActivity home) {
        return shadowOf(home).getNextStartedActivity().getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID);
    }

    /**
     * Private preferences file from which the tests read Play Games event counts and snapshot
     * keys.
     */
    private SharedPreferences service() {
        return app.getSharedPreferences("play_games_standin", Context.MODE_PRIVATE);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Idling after performClick runs the work the click posted, so callers can assert at once.
     */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Preference keys are string resources, resolved here before the lookup.
     */
    private Preference pref(SettingsActivity settings, int keyId) {
        return fragment(settings).findPreference(app.getString(keyId));
    }

    private static SettingsFragment fragment(SettingsActivity settings) {
        return (SettingsFragment) settings.getFragmentManager().findFragmentByTag(SettingsFragment.TAG);
    }

    /** Taps the preference's row in the settings list. */
    private static void click(SettingsActivity settings, Preference preference) {
        // Finding the row by adapter position and calling performItemClick takes the list's own
        // click path, as a user tap does.
        ListView list = (ListView) fragment(settings).getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The comparison is by identity, because the adapter's items are the Preference
            // objects themselves.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no row in the list holds the preference.
        fail("no row for " + preference.getKey());
    }
}
