/*
 * Runs the home screen: a ViewFlipper with the main menu at child 0, the play screen at child 1
 * and a level map at child 2, plus action-bar counters and buttons. Click handlers are bound by
 * Views.inject from the @OnClick methods, and each resume rebuilds the content and returns to the
 * menu. Choosing a mode fills the play screen with the saved high-score stats for that mode's
 * level and offers play or resume; both start GameActivity with the level id. The state field
 * tracks which screen is showing, and onBackPressed uses it to step back to the menu before
 * leaving.
 */
package com.dranonor.android.quadratics.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.OnClick;
import butterknife.Views;

import com.google.android.gms.games.Games;
import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.billing.google.BillingActivity;
import com.dranonor.android.quadratics.billing.google.BillingUtils;
import com.dranonor.android.quadratics.core.game.BaseActivity;
import com.dranonor.android.quadratics.game.Game;
import com.dranonor.android.quadratics.game.helper.LeaderboardsHelper;
import com.dranonor.android.quadratics.level.Level;
import com.dranonor.android.quadratics.level.LevelStats;
import com.dranonor.android.quadratics.level.prebaked.LevelSetA;
import com.dranonor.android.quadratics.level.prebaked.LevelSetDefault;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.persistance.Prefs;
import com.dranonor.android.quadratics.settings.SettingsActivity;
import com.dranonor.android.quadratics.time.GameConstraint;
import com.dranonor.android.quadratics.ui.MenuButtonView;
import com.dranonor.android.quadratics.util.GameStatePersister;
import com.dranonor.android.quadratics.util.SystemUiHelper;

public class MainActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult for the Play Games leaderboard and
     * achievements screens.
     */
    private static final int REQUEST_LEADERBOARD = 1337;
    private static final int REQUEST_ACHIEVEMENTS = 1111;

    /**
     * Written only through setState by the show methods; onBackPressed reads it.
     */
    private State state;
    /**
     * Looked up again on every resume in initializeContent.
     */
    private ViewFlipper viewFlipper;

    protected enum State {
        MENU, PLAY, MAP, HIGHSCORE_DIFFICULTY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_home);
        // Binds the @OnClick methods below; it must follow setContentView so the ids exist.
        Views.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Content is rebuilt on every resume, so returning from settings, billing, help or a game
        // shows the menu with a refreshed IGC amount and Facebook button.
        initializeContent();
    }

    private void initializeContent() {
        SystemUiHelper.startImmersive(this);
        viewFlipper = (ViewFlipper) findViewById(R.id.menu_items_flipper);
        updateIGCAmountView();
        // The listener is attached only until the secret is found; the FoundEasteregg check keeps
        // it off on later resumes. The tap count is stored in prefs, so it survives restarts.
        if (!Prefs.with(this).getBoolean(PreferencesManager.FoundEasteregg, false)) {
            findViewById(R.id.actionbar_app_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Prefs prefs = Prefs.with(MainActivity.this);
                    int hitCount = prefs.getInt(PreferencesManager.Easteregg_HitCount, 0);
                    // The pre-increment saves the new count; for example, a stored 9 becomes 10 on
                    // this tap and triggers the reward.
                    prefs.save(PreferencesManager.Easteregg_HitCount, ++hitCount);
                    if (hitCount >= 10) {
                        // Removing the listener stops further taps in this session from granting
                        // the 10 again.
                        v.setOnClickListener(null);
                        prefs.save(PreferencesManager.FoundEasteregg, true);
                        showToast(R.string.easteregg_found, Toast.LENGTH_SHORT);
                        showIGCToast(10, Toast.LENGTH_LONG);
                        BillingUtils.updateIGCAmount(MainActivity.this, 10);
                        updateIGCAmountView();
                        updateGameSnapshot();
                    }
                }
            });
        }
        initializeFacebookBtn();
        showMenu();
    }

    private void updateIGCAmountView() {
        ((TextView) findViewById(R.id.actionbar_igc_amount)).setText(String.valueOf(BillingUtils.getIGCAmount(this)));
    }

    private void initializeFacebookBtn() {
        MenuButtonView btn = (MenuButtonView) findViewById(R.id.facebook_authButton);
        // When logged in, the button offers sign-out with no badge. When logged out, it offers
        // sign-in and shows a "+10" badge only while InitialFacebookLogin is still true, which is
        // its default.
        if (facebookApi().isLogin()) {
            btn.setText(R.string.menu_btn_facebook_sign_out);
            btn.unsetIGC();
        } else {
            btn.setText(R.string.menu_btn_facebook_sign_in);
            boolean initialLogin = Prefs.with(this).getBoolean(PreferencesManager.InitialFacebookLogin, true);
            if (initialLogin) {
                btn.setIGC("+10");
            } else {
                btn.unsetIGC();
            }
        }
    }

    /**
     * Clears the grid first so repeated calls do not stack duplicate buttons. Each button carries
     * its Level as its tag, which the single shared listener reads to start that level after
     * returning the flipper to the menu.
     */
    private void initializeLevelScreen() {
        LayoutInflater inflater = getLayoutInflater();
        GridLayout gridLayout = (GridLayout) findViewById(R.id.map_level_grid);
        gridLayout.removeAllViews();
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
                Level level = (Level) v.getTag();
                startNewGame(level.getId());
            }
        };

        final int color = getResources().getColor(R.color.orange_light);
        MenuButtonView button;
        for (Level level : LevelSetA.LEVEL_LIST) {
            button = (MenuButtonView) inflater.inflate(R.layout.level_list_entry, gridLayout, false);
            button.setTag(level);
            button.setText(level.getName());
            button.setColor(color);
            button.setOnClickListener(clickListener);
            gridLayout.addView(button);
        }
    }

    private void setTextToView(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @OnClick(R.id.menu_item_settings)
    void hitSettings() {
        showMenu();
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.gps_achievements)
    public void hitAchievements() {
        // When the user is not signed in, the tap starts sign-in instead of opening the
        // achievements screen.
        if (isSignedIn()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), REQUEST_ACHIEVEMENTS);
        } else {
            beginUserInitiatedSignIn();
        }
    }

    @OnClick(R.id.gps_leaderboard)
    public void showHighscore() {
        showMenu();
        if (isSignedIn()) {
            // The level id comes from the play button's tag, which initializePlayScreen sets to
            // the level last shown there. No intent is started when LeaderboardsHelper finds no
            // leaderboard id for that level.
            View playBtn = findViewById(R.id.play_screen_play);
            String levelId = playBtn.getTag().toString();
            String leaderboardId = LeaderboardsHelper.getLeaderboardID(levelId);
            if (!TextUtils.isEmpty(leaderboardId)) {
                Intent intent = Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboardId);
                startActivityForResult(intent, REQUEST_LEADERBOARD);
            }
        } else {
            beginUserInitiatedSignIn();
        }
    }

    @OnClick(R.id.menu_item_billing)
    void hitBilling() {
        showMenu();
        Intent cartIntent = new Intent(this, BillingActivity.class);
        startActivity(cartIntent);
    }

    @OnClick(R.id.facebook_authButton)
    void hitFacebookAuth() {
        // A logged-in user is signed out; otherwise sign-in starts. The callbacks below refresh
        // the button once either finishes.
        if (facebookApi().isLogin()) {
            startFacebookSignOut();
        } else {
            startFacebookSignIn();
        }
    }

    @Override
    protected void onFacebookIGCRewarded() {
        // Refreshes the shown amount after a Facebook reward has been granted.
        updateIGCAmountView();
    }

    @Override
    protected void onFacebookSignInSucceeded() {
        super.onFacebookSignInSucceeded();
        initializeFacebookBtn();
    }

    @Override
    protected void onFacebookSignOut() {
        super.onFacebookSignOut();
        showToast(getString(R.string.menu_btn_facebook_sign_out_success), Toast.LENGTH_SHORT);
        initializeFacebookBtn();
    }

    @OnClick(R.id.actionbar_igc_layout)
    void hitAddIGC() {
        showMenu();
        Intent cartIntent = new Intent(this, BillingActivity.class);
        startActivity(cartIntent);
    }

    @OnClick(R.id.play_mode_time)
    void hitPlayTimeMode() {
        // Both mode handlers restyle the shared selected-mode button before switching to the play
        // screen.
        MenuButtonView buttonView = (MenuButtonView) findViewById(R.id.play_selected_mode);
        buttonView.setColor(getResources().getColor(R.color.blue));
        buttonView.setText(R.string.menu_btn_play_time_mode);
        buttonView.setIcon(R.drawable.ic_timed);
        showPlayMenu(GameConstraint.Type.TIME);
    }

    @OnClick(R.id.play_mode_move)
    void hitPlayMoveMode() {
        MenuButtonView buttonView = (MenuButtonView) findViewById(R.id.play_selected_mode);
        buttonView.setColor(getResources().getColor(R.color.green_dark));
        buttonView.setText(R.string.menu_btn_play_move_mode);
        buttonView.setIcon(R.drawable.ic_move);
        showPlayMenu(GameConstraint.Type.MOVE);
    }

    @OnClick(R.id.menu_item_howtoplay_bottom)
    void hitHelp() {
        showMenu();
        Intent intent = new Intent(this, HowtoPlayActivity.class);
        startActivity(intent);
    }

    private void showMenu() {
        // Switches only when another child is showing. The animations are set after the switch, so
        // they govern the next change, from the menu to the play or map screen; showPlayMenu and
        // showMapMenu set the reverse pair for the way back.
        if (viewFlipper.getDisplayedChild() != 0) {
            viewFlipper.setDisplayedChild(0);
        }
        viewFlipper.setOutAnimation(this, R.anim.slide_out_left);
        viewFlipper.setInAnimation(this, R.anim.slide_in_right);
        setState(State.MENU);
    }

    private void showPlayMenu(final GameConstraint.Type type) {
        // Picks the normal-difficulty level id for the mode; the switch listener below maps on to
        // the hard id and off back to the normal one.
        String levelId = null;
        switch (type) {
        case TIME:
            levelId = LevelSetDefault.LEVEL_DEFAULT_TIME_ID;
            break;

        case MOVE:
            levelId = LevelSetDefault.LEVEL_DEFAULT_MOVE_ID;
            break;

        default:
            break;
        }
        SwitchCompat diffSwitch = (SwitchCompat) findViewById(R.id.play_mode_difficulty);
        // Replaces any listener from an earlier mode pick, so the switch maps to the current type.
        // It is set before setChecked(false), so if the switch was on, that call reloads the
        // normal level through the new listener; the call just after then loads it again, which
        // also covers a switch that was already off.
        diffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String levelId = null;
                switch (type) {
                case TIME:
                    if (isChecked) {
                        levelId = LevelSetDefault.LEVEL_DEFAULT_TIME_HARD_ID;
                    } else {
                        levelId = LevelSetDefault.LEVEL_DEFAULT_TIME_ID;
                    }
                    break;

                case MOVE:
                    if (isChecked) {
                        levelId = LevelSetDefault.LEVEL_DEFAULT_MOVE_HARD_ID;
                    } else {
                        levelId = LevelSetDefault.LEVEL_DEFAULT_MOVE_ID;
                    }
                    break;

                default:
                    break;
                }
                initializePlayScreen(levelId);
            }
        });
        // A picked mode starts at its normal level, so the switch is turned off to match.
        diffSwitch.setChecked(false);
        initializePlayScreen(levelId);
        if (viewFlipper.getDisplayedChild() != 1) {
            viewFlipper.setDisplayedChild(1);
        }
        viewFlipper.setOutAnimation(this, android.R.anim.slide_out_right);
        viewFlipper.setInAnimation(this, android.R.anim.slide_in_left);
        setState(State.PLAY);
    }

    private void initializePlayScreen(final String requestedLevelId) {
        // Shown in all four stat fields when no high score is stored for this level.
        String placeholder = "---";
        LevelStats stats = PreferencesManager.getHighScore(this, requestedLevelId);
        if (stats != null) {
            setTextToView(R.id.play_mode_highscore, String.valueOf(stats.getScore()));
            setTextToView(R.id.play_mode_longestchain, String.valueOf(stats.getLongestChain()));
            setTextToView(R.id.play_mode_mvm, String.valueOf(stats.getMostValueableMoveValue()));
            setTextToView(R.id.play_mode_average, String.valueOf(stats.getAveragePoints()));
        } else {
            setTextToView(R.id.play_mode_highscore, placeholder);
            setTextToView(R.id.play_mode_longestchain, placeholder);
            setTextToView(R.id.play_mode_mvm, placeholder);
            setTextToView(R.id.play_mode_average, placeholder);
        }

        View resumeBtn = findViewById(R.id.play_screen_resume);
        View playBtn = findViewById(R.id.play_screen_play);
        // This tag is what showHighscore reads to choose a leaderboard.
        playBtn.setTag(requestedLevelId);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewGame(requestedLevelId);
            }
        });
        // Resume is offered only when a saved game exists and its level id equals the one shown;
        // TextUtils.equals also copes with a null id. For example, a saved hard time game keeps
        // resume hidden on the normal time screen until the switch is turned on. Hiding uses
        // INVISIBLE, so the button keeps its layout space.
        if (GameStatePersister.existsGameState(this)) {
            String levelId = GameStatePersister.retrieveGameState(this).getString(Game.LEVEL_ID);
            if (TextUtils.equals(levelId, requestedLevelId)) {
                resumeBtn.setVisibility(View.VISIBLE);
                resumeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resumeGame(requestedLevelId);
                    }
                });
            } else {
                resumeBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            resumeBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void showMapMenu() {
        if (viewFlipper.getDisplayedChild() != 2) {
            viewFlipper.setDisplayedChild(2);
        }
        viewFlipper.setOutAnimation(this, android.R.anim.slide_out_right);
        viewFlipper.setInAnimation(this, android.R.anim.slide_in_left);
        setState(State.MAP);
    }

    @Override
    public void onBackPressed() {
        // On the menu the default back behaviour runs; from any other screen, back returns to the
        // menu instead.
        switch (state) {
        case MENU:
            super.onBackPressed();
            break;

        case PLAY:
            // fall through

        case MAP:
            // fall through

        case HIGHSCORE_DIFFICULTY:
            showMenu();
            break;

        default:
            break;
        }
    }

    private void setState(State state) {
        this.state = state;
    }

    private void startNewGame(String levelId) {
        // Starts GameActivity with only the level id. resumeGame also adds GAME_TYPE set to
        // GAME_RESUME, which is the only difference between the two intents.
        Intent game = new Intent(this, GameActivity.class);
        game.putExtra(GameActivity.LEVEL_ID, levelId);
        startActivity(game);
        // Fades between this screen and the game instead of using the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void resumeGame(String levelId) {
        Intent game = new Intent(this, GameActivity.class);
        game.putExtra(GameActivity.GAME_TYPE, GameActivity.GAME_RESUME);
        game.putExtra(GameActivity.LEVEL_ID, levelId);
        startActivity(game);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
