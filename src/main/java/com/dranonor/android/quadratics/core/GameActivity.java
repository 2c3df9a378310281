/*
 * Runs one game of a level, chosen by the id in the launching intent, and ties the game to its
 * toolbar, overlays, dialogs, ads and in-game currency. onCreate builds the parts in a fixed
 * order, and each onStart then either starts a fresh game after a short delay or restores a saved
 * bundle held in persistedGameState. The game reports constraint ticks and score changes back to
 * this activity, which redraws the toolbar and runs onGameEnded once the limit is hit. Shuffle,
 * time freeze and undo each spend currency first. timeFreezeMode is shared by the freeze timer,
 * the back and pause paths and the score handling. Between games an ad dialog may sit in front of
 * a restart or a return to the menu.
 */
package com.dranonor.android.quadratics.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.gameanalytics.android.GameAnalytics;
import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.ads.AdNetworkMediator;
import com.dranonor.android.quadratics.ads.Network;
import com.dranonor.android.quadratics.billing.google.BillingActivity;
import com.dranonor.android.quadratics.billing.google.BillingUtils;
import com.dranonor.android.quadratics.core.game.BaseActivity;
import com.dranonor.android.quadratics.game.AndroidGame;
import com.dranonor.android.quadratics.game.AndroidGameTimer;
import com.dranonor.android.quadratics.game.helper.AchievementsHelper;
import com.dranonor.android.quadratics.game.helper.EventsHelper;
import com.dranonor.android.quadratics.game.helper.GameAnalyticsHelper;
import com.dranonor.android.quadratics.level.Level;
import com.dranonor.android.quadratics.level.LevelStats;
import com.dranonor.android.quadratics.level.prebaked.LevelSetA;
import com.dranonor.android.quadratics.level.prebaked.LevelSetDefault;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.persistance.Prefs;
import com.dranonor.android.quadratics.score.OnScoreChangedListener;
import com.dranonor.android.quadratics.score.ScoreHolder;
import com.dranonor.android.quadratics.time.GameConstraint;
import com.dranonor.android.quadratics.ui.CheatSheet;
import com.dranonor.android.quadratics.ui.GameEndOverlay;
import com.dranonor.android.quadratics.ui.MenuButtonView;
import com.dranonor.android.quadratics.ui.PlayboardLayout;
import com.dranonor.android.quadratics.ui.PlayboardOverlay;
import com.dranonor.android.quadratics.ui.dialog.GameAdDialog;
import com.dranonor.android.quadratics.ui.dialog.GamePauseDialog;
import com.dranonor.android.quadratics.util.GameStatePersister;
import com.dranonor.android.quadratics.util.OnIndicatorValueChangedListener;
import com.dranonor.android.quadratics.util.SystemUiHelper;

public class GameActivity extends BaseActivity
        implements GameConstraint.OnGameConstraintChangedListener, OnScoreChangedListener{

    /**
     * Length in milliseconds of every pulse and fade animation that getExtraScaleAnimation and
     * getExtraAlphaAnimation build.
     */
    private static final int GAME_TIME_ANIMATION_DURATION = 750;

    /**
     * Used as the freeze timer's constraint value on each freeze. It is also reused in
     * onGameTimeConstraintChanged as the warning threshold: 5 moves for MOVE, and 5 * 2 * 1000 =
     * 10000 for TIME.
     */
    private static final int GAME_TIME_FREEZE_DURATION = 5;

    /**
     * Intent extra holding the level id. initializeComponents finishes the activity when it is
     * absent.
     */
    public static final String LEVEL_ID = "levelId";

    /**
     * Intent extra. Only the value GAME_RESUME makes initializeGameState load the persisted game.
     */
    public static final String GAME_TYPE = "GameType";

    /**
     * Serves both as the GAME_TYPE value that asks for a resume and as the key of the saved-state
     * bundle in onCreate and onSaveInstanceState.
     */
    public static final String GAME_RESUME = "resumeGame";
    /**
     * Picks the level in initializeAndroidGame. It is also sent as an analytics event on restart
     * and as the submitScore argument when a game ends.
     */
    private String levelId;

    private AndroidGame androidGame;

    private TextView gameMoveDisplay;
    private TextView gameMoveExtraDisplay;

    private TextView scoreDisplay;
    private TextView scoreExtraDisplay;

    private AnimatorSet scoreExtraAnimationSet;

    private AnimatorSet gameMovesAnimationSet;
    private AnimatorSet gameExtraMovesAnimationSet;

    /**
     * True from a paid freeze until quitTimeFreezeMode. onPause, onBackPressed, performTimeFreeze
     * and onScoreChanged treat it like a game in progress, since the game itself is paused during
     * a freeze.
     */
    private boolean timeFreezeMode = false;

    private AndroidGameTimer timeFreezeTimer;

    private AdNetworkMediator adNetworkMediator;

    private GameEndOverlay gameEndOverlay;

    /**
     * A null value makes initializePlayboard start a fresh game. It is filled from the recreated
     * instance state in onCreate, from the persister in initializeGameState, and by
     * onSaveInstanceState.
     */
    private Bundle persistedGameState;

    /**
     * One interpolator instance shared by all pulse and fade animator sets.
     */
    private final AccelerateDecelerateInterpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /**
     * Used only by the scale-and-fade of the centre message in showMessage.
     */
    private final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    // The clicked view carries its dialog as tag
    View.OnClickListener extraMoreBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((Dialog) view.getTag()).dismiss();
            // The game is resumed before one of the three special modes is entered. Any other view
            // id only dismisses the dialog and resumes.
            resumeGame();
            switch (view.getId()) {
                case R.id.extra_more_clearcolor:
                    androidGame.enterClearColor();
                    break;
                case R.id.extra_more_bomb:
                    androidGame.enterBombMode();
                    break;
                case R.id.extra_more_cross:
                    androidGame.enterCrossMode();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_game);
        // Runs before the saved-state check below, so androidGame exists when that check pauses
        // it.
        initializeComponents();
        if (savedInstanceState != null) {
            // Recreated, for example on rotation: the game saved in onSaveInstanceState goes on,
            // held paused until initializePlayboard restores it.
            persistedGameState = savedInstanceState.getBundle(GAME_RESUME);
            androidGame.pause();
        }
    }

    private void initializeComponents() {
        // Without a level id the activity finishes and none of the initializers run.
        if (!getIntent().hasExtra(LEVEL_ID)){
            finish();
        }
        else {
            this.levelId = getIntent().getStringExtra(LEVEL_ID);
            //Order is important!!!
            initializeAds();
            initializeActionbar();
            initializeOverlay();
            initializeExtraFeatureBar();
            // initializeGameState and initializeGameTimer both call into androidGame, so it must
            // be built first. The timer setup also reads gameMoveDisplay and gameMoveExtraDisplay,
            // which initializeActionbar assigns, and initializeScore reads the action bar's custom
            // view.
            initializeAndroidGame();
            initializeGameState();
            initializeGameTimer();
            initializeScore();
        }
    }

    /**
     * The listener routes ad events. A started ad closes the ad dialog, and a rewarded completion
     * credits 1 unit of currency. A closed ad continues to the target the dialog was opened for.
     * Availability changes go to the GameAdDialog, but only if one is showing.
     */
    private void initializeAds() {
        adNetworkMediator = new AdNetworkMediator(this);
        adNetworkMediator.initializeAds();
        adNetworkMediator.setListener(new AdNetworkMediator.OnAdCompletedListener() {
            @Override
            public void onAdStartedPlaying() {
                dismissGameAdDialog();
            }

            @Override
            public void onAdCompleted(boolean rewardSuccessful, Network network) {
                GameAnalytics.newDesignEvent(GameAnalyticsHelper.EVENT_ADS_WATCHED + ":" + network.tag);
                if (rewardSuccessful) {
                    showIGCToast(1, Toast.LENGTH_SHORT);
                    // With negation false this is a credit, so no spend event is logged.
                    updateIGCAmount(1, false);
                }
            }

            @Override
            public void onAdClosed(String finishedTarget) {
                handlePlayAdFinished(finishedTarget);
            }

            @Override
            public void onAdAvailable() {
                // The tag is the one showGameAdDialog uses. When no such dialog is open the notice
                // is dropped.
                Fragment prev = getFragmentManager().findFragmentByTag("GameAdDialog");
                if (prev!=null) {
                    ((GameAdDialog) prev).onAdAvailable();
                }
            }

            @Override
            public void onAdUnavailable(String finishedTarget) {
                Fragment prev = getFragmentManager().findFragmentByTag("GameAdDialog");
                if (prev!=null) {
                    ((GameAdDialog) prev).onAdNotAvailable();
                }
            }
        });
    }

    private void initializeOverlay() {
        // The overlay starts hidden. It is shown again by showEndDialog, or by initializePlayboard
        // when a restored game had already ended.
        gameEndOverlay = new GameEndOverlay(this);
        gameEndOverlay.initializeOverlay();
        gameEndOverlay.hideGameEndOverlay();
    }

    @Override
    public void onStart(){
        super.onStart();
        adNetworkMediator.onStart();
        // Every onStart goes through here, including the return from BillingActivity, so a game
        // paused in between is restored or restarted at this point.
        initializePlayboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adNetworkMediator.onResume();
        SystemUiHelper.startImmersive(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // A running freeze is cancelled as the back button does, so the pause dialog holds the game.
        if (timeFreezeMode || androidGame.isGameInProgress()){
            timeFreezeMode = false;
            // Same steps as onBackPressed: the freeze display is hidden and the freeze timer
            // stopped before the pause dialog holds the game.
            gameMoveExtraDisplay.setVisibility(View.INVISIBLE);
            timeFreezeTimer.pause();
            showPauseDialog();
        }
        adNetworkMediator.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        adNetworkMediator.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adNetworkMediator.onDestroy();
        // Sound resources are released only when the activity is destroyed, not on pause or stop.
        androidGame.releaseSound();
    }

    private void initializeExtraFeatureBar() {
        final MenuButtonView shuffleButton = (MenuButtonView) findViewById(R.id.extra_feature_shuffle);
        // The value 2 matches the 2 units that performShuffling, performTimeFreeze and performUndo
        // check for and deduct.
        shuffleButton.setIGC(2);
        CheatSheet.setup(shuffleButton, R.string.extra_feature_shuffle);
        shuffleButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        performShuffling();
                    }
                }
        );
        // This button's icon, label and cheat sheet depend on the constraint type, so they are set
        // later in initializeGameTimer.
        final MenuButtonView mitigateButton = (MenuButtonView) findViewById(R.id.extra_feature_mitigate_gameconstraint);
        mitigateButton.setIGC(2);
        mitigateButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mitigateGameConstraint();
                    }
                }
        );
    }

    private void updateIGCAmountView() {
        // Reads the current balance from BillingUtils into the toolbar. updateIGCAmount calls it
        // after every credit or debit so the number stays in step.
        TextView igcView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_igc_amount);
        igcView.setText(String.valueOf(BillingUtils.getIGCAmount(this)));
    }

    /**
     * Pausing first means the game comes back through onStart and initializePlayboard.
     */
    private void launchBillingActivity() {
        pauseGame();
        startActivity(new Intent(this, BillingActivity.class));
    }

    /**
     * Only an intent whose GAME_TYPE equals GAME_RESUME loads the persisted bundle. The game is
     * paused until initializePlayboard restores from it.
     */
    private  void initializeGameState() {
        Intent intent = getIntent();
        if (intent != null){
            String gameType = intent.getStringExtra(GAME_TYPE);
            if (!TextUtils.isEmpty(gameType) && TextUtils.equals(GAME_RESUME, gameType)){
                persistedGameState = GameStatePersister.retrieveGameState(this);
                androidGame.pause();
            }
        }
    }

    private void initializeAndroidGame() {
        // Fallback level. An id found in neither list, for example a misspelled one, plays the
        // first default level.
        Level baseLevel = LevelSetDefault.DEFAULT_LEVEL_LIST.get(0);

        // Ids containing "Default" are searched in the default set, and all others in LevelSetA.
        if (levelId.contains("Default")){
            for (Level level : LevelSetDefault.DEFAULT_LEVEL_LIST){
                if(TextUtils.equals(level.getId(), levelId)){
                    baseLevel = level;
                    break;
                }
            }
        }
        else {
            for (Level level : LevelSetA.LEVEL_LIST){
                if(TextUtils.equals(level.getId(), levelId)){
                    baseLevel = level;
                    break;
                }
            }
        }
        this.androidGame = new AndroidGame(baseLevel, isColorblindMode());
        // This activity receives both constraint ticks (onGameTimeConstraintChanged) and score
        // updates (onScoreChanged).
        this.androidGame.setTimerChangedListener(this);
        this.androidGame.setScoreChangedListener(this);
        this.androidGame.setPlayboardLayout((PlayboardLayout) findViewById(R.id.game_content));
        this.androidGame.setPlayboardOverlay((PlayboardOverlay) findViewById(R.id.game_gestures));
        this.androidGame.setIndicatorValueChangedListener((OnIndicatorValueChangedListener) findViewById(R.id.game_selectedsquares_indicator_layout));
        // Called once the board layout, gesture overlay and all listeners have been attached.
        this.androidGame.finalizeSetup();
    }

    private void initializeActionbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.game_content_toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionbar = getSupportActionBar();

        LayoutInflater inflater = (LayoutInflater) actionbar.getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customActionBarView = inflater.inflate(R.layout.actionbar_game_elements, null);
        // The mask covers custom view, title and home, but the value sets only custom view, so
        // title and home are turned off.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionbar.setCustomView(customActionBarView,
                new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // These displays are cached for the timer, freeze and score code that runs later.
        gameMoveDisplay = (TextView)customActionBarView.findViewById(R.id.actionbar_gamemoves);
        gameMoveExtraDisplay = (TextView)customActionBarView.findViewById(R.id.actionbar_gamemoves_extra);
        scoreExtraDisplay = (TextView)customActionBarView.findViewById(R.id.actionbar_score_extra);

        updateIGCAmountView();
        View igcView = customActionBarView.findViewById(R.id.actionbar_igc_layout);
        igcView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the balance pauses the game and opens the store.
                        launchBillingActivity();
                    }
                }
        );
    }

    private void initializeGameTimer() {
        timeFreezeTimer = new AndroidGameTimer();
        timeFreezeTimer.setConstraintValue(GAME_TIME_FREEZE_DURATION);
        timeFreezeTimer.reset();
        // Freeze ticks are ignored outside freeze mode, and a negative value ends the freeze.
        // Otherwise the remaining seconds are shown and pulsed, and a value of exactly 0 is shown
        // once before the freeze ends.
        timeFreezeTimer.setConstraintChangedListener(
                new GameConstraint.OnGameConstraintChangedListener() {
                    @Override
                    public void onGameTimeConstraintChanged(GameConstraint gameConstraint) {
                        int value = gameConstraint.getConstraintValue();
                        if (!timeFreezeMode || value < 0) {
                            quitTimeFreezeMode();
                        }
                        else {
                            gameMoveExtraDisplay.setText(formatSecondText(value));
                            gameExtraMovesAnimationSet.start();
                            if (value <= 0) {
                                quitTimeFreezeMode();
                            }
                        }
                    }
                }
        );
        // Each animator set is built once and restarted on every change, so a repeated start
        // replays the same pulse.
        gameMovesAnimationSet = getExtraScaleAnimation(gameMoveDisplay);
        gameExtraMovesAnimationSet = getExtraScaleAnimation(gameMoveExtraDisplay);

        scoreExtraAnimationSet = new AnimatorSet();
        // The score bonus fades in and out while it pulses.
        scoreExtraAnimationSet.playTogether(
                getExtraAlphaAnimation(scoreExtraDisplay),
                getExtraScaleAnimation(scoreExtraDisplay)
        );

        // Called directly once so the display shows the starting value and colour before the first
        // tick arrives.
        onGameTimeConstraintChanged(androidGame.getGameConstraint());

        final MenuButtonView mitigateButton = (MenuButtonView) findViewById(R.id.extra_feature_mitigate_gameconstraint);
        // TIME gets the freeze icon and clock drawable, and MOVE gets undo and the move drawable.
        // Any other type leaves the button as laid out.
        switch (androidGame.getGameConstraint().getType()){
            case TIME:
                mitigateButton.setIcon(R.drawable.ic_time_freeze);
                mitigateButton.setText(R.string.extra_freeze);
                CheatSheet.setup(mitigateButton, R.string.extra_feature_freeze_time);
                gameMoveDisplay.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.constraint_time), null, null, null
                );
                break;
            case MOVE:
                mitigateButton.setIcon(R.drawable.ic_undo);
                mitigateButton.setText(R.string.extra_undo);
                CheatSheet.setup(mitigateButton, R.string.extra_feature_undo);
                gameMoveDisplay.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.constraint_move), null, null, null
                );
                break;
        }
    }

    private AnimatorSet getExtraScaleAnimation(final TextView view) {
        final AnimatorSet animationSet = new AnimatorSet();
        animationSet.setDuration(GAME_TIME_ANIMATION_DURATION);
        animationSet.setInterpolator(ACCELERATE_DECELERATE_INTERPOLATOR);
        // Scales from 1 to 1.2 and back to 1, so the view ends at its normal size.
        animationSet.play(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.2f, 1f))
                .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.2f, 1f));
        return animationSet;
    }

    private AnimatorSet getExtraAlphaAnimation(final TextView view) {
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.setDuration(GAME_TIME_ANIMATION_DURATION);
        animationSet.setInterpolator(ACCELERATE_DECELERATE_INTERPOLATOR);
        // Alpha goes 0, 1, 0. The end listener then hides the view, and showScoreExtraAnimation
        // makes it visible again before each start.
        animationSet.play(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 0f));
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        return animationSet;
    }

    private void initializeScore() {
        // The score view lives in the toolbar's custom view, so this must run after
        // initializeActionbar.
        scoreDisplay = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.score_bar_score);
        resetScore();
    }

    private void resetScore() {
        // "0" is the baseline that changeScore parses to work out the gain of the next score
        // change.
        scoreDisplay.setText("0");
    }

    private void initializePlayboard() {
        // Runs on every onStart, so a screen only paused keeps its game. A bundle from the
        // GAME_RESUME intent or from onSaveInstanceState is restored instead of starting a fresh
        // game.
        if (persistedGameState == null) {
            startGameDelayed();
        }
        else {
            // The stored copy is deleted once the bundle has been handed to the game.
            GameStatePersister.deleteGameState(this);
            androidGame.restore(persistedGameState);
            // restore reports the score while the game is paused, which onScoreChanged does not
            // display, so the restored score is shown here.
            scoreDisplay.setText(String.valueOf(androidGame.getScoreHolder().getScore()));

            // An open pause or ad dialog keeps the restored game paused, and an ended game goes
            // straight to the end overlay. Only a running game gets a fresh start delay.
            if (isDialogOpen("GamePauseDialog") || isDialogOpen("GameAdDialog")){
                androidGame.pause();
            }
            else if (androidGame.isGameEnded()) {
                gameEndOverlay.showGameEndOverlay();
            }
            else {
                startGameDelayed();
            }
        }
    }

    private void startGameDelayed() {

        // Wait till the layout is ready to be drawn
        findViewById(R.id.game_parent).getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        androidGame.invalidate();
                        final View view =  findViewById(R.id.game_parent);
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startGame();
                            }
                        }, 750);
                        return true;
                    }
                }
        );
    }

    public void removeAds(){
        // Records the AdForced preference and sends the player to the store, pausing the game on
        // the way.
        dismissGameAdDialog();
        Prefs.with(this).save(PreferencesManager.AdForced, true);
        launchBillingActivity();
    }

    private void startGame() {
        GameAnalytics.newDesignEvent(GameAnalyticsHelper.EVENT_START_GAME);
        // A stored count of 4 becomes 5. A missing key counts as 0, so the first start stores 1.
        int count = Prefs.with(this).getInt(PreferencesManager.StartedGameCount, 0) + 1;
        Prefs.with(this).save(PreferencesManager.StartedGameCount, count);
        adNetworkMediator.preparePlay();
        gameEndOverlay.hideGameEndOverlay();
        androidGame.startGame();
        // The game only starts running through resumeGame, once the 1500 ms get-ready message
        // ends.
        showMessageAndResume(R.string.game_get_ready_msg, 1500);
    }

    public void resumeGame(){
        // Just to be sure
        SystemUiHelper.startImmersive(this);

        // Reverses the gray mode that pauseGame sets. Plain androidGame.pause calls elsewhere
        // leave the board ungrayed.
        androidGame.setGraymode(false);

        // Causes the UI to refresh, important when
        // resuming since UI may change while resuming
        androidGame.invalidate();

        androidGame.run();
    }

    private void pauseGame(){
        androidGame.setGraymode(true);
        androidGame.pause();
    }

    private void restartGame() {
        // Logs the restart, then the level id as its own event. A signed-in player also gets the
        // remote restart event.
        GameAnalytics.newDesignEvent(GameAnalyticsHelper.EVENT_RESTART_GAME);
        GameAnalytics.newDesignEvent(this.levelId);

        if (isSignedIn()) {
            EventsHelper.incrementRestartGame(getApiClient());
        }

        SystemUiHelper.startImmersive(this);
        // The running game is paused before it is reset. The score view is set back to "0" so
        // changeScore's difference starts from zero, then the game starts again after the same
        // pre-draw delay as a first start.
        androidGame.pause();
        androidGame.resetGame();
        resetScore();
        startGameDelayed();
    }

    private void showMessageAndResume(int resMessage, int duration) {
        // Used after start, shuffle and undo: the game resumes only when the message animation
        // ends.
        showMessage(getString(resMessage), duration,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resumeGame();
                    }
                }
        );
    }

    private void showMessage(String text, int duration) {
        showMessage(text, duration, null);
    }

    private void showMessage(final String text, int duration, final AnimatorListenerAdapter animationEndListener) {
        TextView textView = (TextView)findViewById(R.id.game_message);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        // Scale and alpha are reset because the previous run left the view at 3x scale and fully
        // transparent.
        textView.setScaleX(1f);
        textView.setScaleY(1f);
        textView.setAlpha(1f);
        textView.animate()
                .scaleX(3f)
                .scaleY(3f)
                .alpha(0f)
                .setInterpolator(DECELERATE_INTERPOLATOR)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The message view is removed from layout before any caller's end listener
                        // runs.
                        findViewById(R.id.game_message).setVisibility(View.GONE);
                        if (animationEndListener != null) {
                            animationEndListener.onAnimationEnd(animation);
                        }
                    }
                });
    }

    private void performShuffling() {
        // Outside a running game the button does nothing, and no toast is shown.
        if (androidGame.isGameInProgress()){
            int amount = BillingUtils.getIGCAmount(this);
            // For example, a balance of 3 drops to 1 and the shuffle runs. A balance of 1 only
            // shows the toast and spends nothing.
            if (amount >= 2) {
                updateIGCAmount(2, true);
                pauseGame();
                androidGame.performShuffling();
                showMessageAndResume(R.string.game_shuffling_msg, 1000);
            }
            else {
                showToast(R.string.error_billing_notenough_igc, Toast.LENGTH_LONG);
            }
        }
    }

    private void mitigateGameConstraint() {
        // TIME constraints are eased by a freeze and MOVE constraints by an undo.
        GameConstraint.Type type = androidGame.getGameConstraint().getType();
        switch (type) {
            case TIME:
                performTimeFreeze();
                break;
            case MOVE:
                performUndo();
                break;
        }
    }

    private void performTimeFreeze() {
        // A freeze pauses the game, so a running freeze counts as in progress to reach its toast.
        if (timeFreezeMode || androidGame.isGameInProgress()){
            // A second tap during a freeze only shows a toast and costs nothing.
            if (!timeFreezeMode) {
                int amount = BillingUtils.getIGCAmount(this);
                if (amount >= 2) {
                    updateIGCAmount(2, true);
                    timeFreezeMode = true;
                    gameMoveExtraDisplay.setVisibility(View.VISIBLE);
                    // The game is paused without gray mode while the freeze timer counts down from
                    // GAME_TIME_FREEZE_DURATION, which is reset on every freeze.
                    androidGame.pause();
                    timeFreezeTimer.setConstraintValue(GAME_TIME_FREEZE_DURATION);
                    timeFreezeTimer.run();
                }
                else {
                    showToast(R.string.error_billing_notenough_igc, Toast.LENGTH_LONG);
                }
            }
            else {
                showToast(R.string.game_cant_freeze_msg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Reached when the freeze timer runs out or stops, and from changeScore when a score change
     * arrives during a freeze. The game resumes unless it ended meanwhile.
     */
    private void quitTimeFreezeMode() {
        timeFreezeMode = false;
        gameMoveExtraDisplay.setVisibility(View.INVISIBLE);
        timeFreezeTimer.pause();
        if (!androidGame.isGameEnded()) {
            androidGame.run();
        }
    }

    private void performUndo() {
        if (androidGame.isGameInProgress()) {
            // A game with nothing to undo shows a toast and spends no currency.
            if (androidGame.canUndo()) {
                int amount = BillingUtils.getIGCAmount(this);
                if (amount >= 2) {
                    updateIGCAmount(2, true);
                    // The board is grayed and paused before the undo, and resumes when the 1000 ms
                    // undo message ends.
                    pauseGame();
                    androidGame.performUndo();
                    // The undone score is reported while the game is paused, which onScoreChanged
                    // does not display, so it is shown here.
                    scoreDisplay.setText(String.valueOf(androidGame.getScoreHolder().getScore()));
                    showMessageAndResume(R.string.game_undo_msg, 1000);
                }
                else {
                    showToast(R.string.error_billing_notenough_igc, Toast.LENGTH_LONG);
                }
            }
            else {
                showToast(R.string.game_cant_undo_msg, Toast.LENGTH_SHORT);
            }
        }
    }

    public void updateIGCAmount(int amount, boolean negation) {
        // negation true marks spending. It logs a business event and, when signed in, a remote
        // spend event. Credits log neither.
        if (negation) {
            GameAnalytics.newBusinessEvent(GameAnalyticsHelper.EVENT_SPEND_COINS, "IGC", amount);

            if (isSignedIn()) {
                EventsHelper.incrementSpendIGC(getApiClient(), amount);
            }
        }
        // The delta is signed: amount 2 with negation true stores -2. No balance check is made
        // here, and the paid features check for at least 2 before calling.
        BillingUtils.updateIGCAmount(this, (negation) ? -1 * amount : amount);
        updateIGCAmountView();
    }

    private boolean isColorblindMode() {
        // Read once when the game is constructed, with false when the preference has never been
        // set.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PreferencesManager.ColorBlind, false);
    }

    public void fallBackToMenu(boolean finishAfterAd) {
        //Delete any previous state
        GameStatePersister.deleteGameState(this);
        // When the mediator asks for an ad, the ad dialog's "skipToHome" target makes
        // handlePlayAdFinished finish the activity once the ad step is over.
        if (adNetworkMediator.shouldShowAds(finishAfterAd)) {
            showGameAdDialog("skipToHome");
        }
        else {
            finish();
        }
    }

    public void attemptRestartGame(boolean forceRestart) {
        // Same gate as fallBackToMenu, but "skipToGame" makes handlePlayAdFinished restart instead
        // of finish.
        if (adNetworkMediator.shouldShowAds(forceRestart)) {
            showGameAdDialog("skipToGame");
        }
        else {
            restartGame();
        }
    }

    @Override
    public void onBackPressed() {
        // When the mediator returns false, the press has no other effect here.
        if (adNetworkMediator.onBackPressed()) {
            if (timeFreezeMode || androidGame.isGameInProgress()) {
                //Back button goes straight to pause when game is in progress
                //Effectively disabling the back button
                timeFreezeMode = false;
                gameMoveExtraDisplay.setVisibility(View.INVISIBLE);
                timeFreezeTimer.pause();
                showPauseDialog();
            }
            else {
                // With no game running and no freeze, back leaves for the menu, possibly through
                // the ad dialog.
                fallBackToMenu(false);
            }
        }
    }

    /**
     * The bundle is kept in memory for the next onStart, in outState for a recreated screen, and
     * also persisted, so the level can later be reopened with GAME_RESUME.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle resumeBundle = new Bundle();
        androidGame.save(resumeBundle);
        persistedGameState = resumeBundle;
        outState.putBundle(GAME_RESUME, resumeBundle);
        GameStatePersister.persistGameState(this, resumeBundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar's home item pauses instead of leaving.
                showPauseDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showGameAdDialog(final String skipTarget) {
        // The tag check keeps a second dialog from opening on top of the first.
        if (!isDialogOpen("GameAdDialog")) {
            Bundle bundle = new Bundle();
            bundle.putString("skipTarget", skipTarget);
            GameAdDialog adDialog = new GameAdDialog();
            adDialog.setArguments(bundle);
            adDialog.show(getFragmentManager(), "GameAdDialog");
            // The mediator hears that the dialog is visible 1000 ms after it is shown, with the
            // same target.
            gameMoveDisplay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adNetworkMediator.onAdDialogVisible(skipTarget);
                }
            }, 1000);

        }
    }

    public void skipAd(String target) {
        dismissGameAdDialog();
        GameAnalytics.newDesignEvent(GameAnalyticsHelper.EVENT_ADS_SKIPPED);
        // Skipping costs 4 units of currency, after which play goes on to the dialog's target.
        updateIGCAmount(4, true);
        handlePlayAdFinished(target);
    }

    public void notAvailable(String target) {
        dismissGameAdDialog();
        GameAnalytics.newDesignEvent(GameAnalyticsHelper.EVENT_ADS_NOT_AVAILEABLE);
        // An unavailable ad is charged like a skip: 4 units, then on to the target.
        updateIGCAmount(4, true);
        handlePlayAdFinished(target);
    }

    public void playAd() {
        // An ad is requested only while the ad dialog is showing.
        if (isDialogOpen("GameAdDialog")){
            adNetworkMediator.playAd();
        }
    }

    public void handlePlayAdFinished(String target) {
        // Only "skipToGame" restarts. Any other target, including "skipToHome" or null, finishes
        // the activity.
        adNetworkMediator.reset();
        if (TextUtils.equals(target, "skipToGame")){
            restartGame();
        }
        else{
            finish();
        }
    }

    protected void dismissGameAdDialog() {
        // The mediator is told before the fragment goes, and immersive mode is restored afterwards
        // because the dialog may have brought the system bars back.
        adNetworkMediator.onAdDialogDismissed();
        Fragment prev = getFragmentManager().findFragmentByTag("GameAdDialog");
        if (prev!=null) {
            ((DialogFragment)prev).dismiss();
        }
        SystemUiHelper.startImmersive(this);
    }

    private void onGameEnded() {
        // Only a running game gets the full ending. An already ended game just gets end again, and
        // anything else is paused.
        if (androidGame.isGameInProgress()) {
            androidGame.end();

            //The game is over, there is no reason
            //the persisted state should exist anymore
            GameStatePersister.deleteGameState(this);

            boolean special = androidGame.highlightSpecialSquares();
            // With special squares highlighted the message lasts 2000 ms, and the end overlay
            // follows another 2000 ms later. Otherwise each step takes 1000 ms.
            final int duration = special ? 2000 : 1000;
            showMessage(getString(R.string.game_end_msg), duration,
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            LevelStats stats = androidGame.getLevelStats();

                            PreferencesManager.updateHighScore(GameActivity.this, stats);

                            // Finished games have their own counter; startGame counts started ones.
                            // The incremented value is what incrementXPLevel receives.
                            int count = Prefs.with(GameActivity.this).getInt(PreferencesManager.FinishedGameCount, 0) + 1;
                            Prefs.with(GameActivity.this).save(PreferencesManager.FinishedGameCount, count);

                            // Leaderboard score, longest-chain and XP achievements, game-count
                            // event and snapshot update are sent only for a signed-in player.
                            if (isSignedIn()) {
                                submitScore(levelId);
                                AchievementsHelper.unlockLongestChain(getApiClient(), stats.getLongestChain());
                                AchievementsHelper.incrementXPLevel(getApiClient(), count);
                                EventsHelper.incrementGameCount(getApiClient());
                                updateGameSnapshot();
                            }

                            GameAnalytics.newDesignEvent(GameAnalyticsHelper.EVENT_END_GAME);
                            // The score is logged as a value under an event keyed by level id and
                            // score tag.
                            GameAnalytics.newDesignEvent(levelId + ":" + GameAnalyticsHelper.EVENT_SCORE, Float.valueOf(stats.getScore()));

                            androidGame.cleanupSpecialSquares();

                            // The end overlay waits another full message duration after the
                            // highlights are cleaned up.
                            gameMoveDisplay.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showEndDialog();
                                }
                            }, duration);

                        }
                    }
            );
        }
        else if (androidGame.isGameEnded()){
            androidGame.end();
        }
        else {
            androidGame.pause();
        }
    }

    private void showPauseDialog() {
        // The game is paused even when the dialog is already open. Only the dialog creation is
        // guarded.
        androidGame.pause();
        if (!isDialogOpen("GamePauseDialog")) {
            GamePauseDialog gamePauseDialog = new GamePauseDialog();
            gamePauseDialog.show(getFragmentManager(), "GamePauseDialog");
        }
    }

    private void showEndDialog() {
        // The delayed call from onGameEnded may arrive after the activity has started finishing.
        // In that case the overlay is skipped.
        if (!isFinishing()){
            gameEndOverlay.showOverlay(androidGame.getScoreHolder(), androidGame.getGameConstraint().getType());
        }
    }

    private boolean isDialogOpen(String dialogId) {
        // A dialog counts as open while a fragment with that tag is registered with the fragment
        // manager.
        Fragment prev = getFragmentManager().findFragmentByTag(dialogId);
        return (prev != null);
    }

    @Override
    public void onGameTimeConstraintChanged(GameConstraint gameConstraint) {
        int constraintValue = gameConstraint.getConstraintValue();
        String text = "";
        // For types other than TIME and MOVE the text stays empty and the limit stays 5.
        int limit = 5;
        // Negative values skip the display update but still reach the limitHit check.
        if (constraintValue >= 0) {
            switch (gameConstraint.getType()) {
                case TIME:
                    text = formatTimeText(constraintValue);
                    limit = GAME_TIME_FREEZE_DURATION * 2 * 1000;
                    break;
                case MOVE:
                    text = String.valueOf(constraintValue);
                    limit = GAME_TIME_FREEZE_DURATION;
                    break;
            }
            gameMoveDisplay.setText(text);
            // Above the limit the text is black. At or below it, the text turns red and pulses on
            // every change. For example, TIME at 9500 shows "00:09" in red.
            if (constraintValue > limit) {
                gameMoveDisplay.setTextColor(Color.BLACK);
            } else {
                gameMoveDisplay.setTextColor(Color.RED);
                gameMovesAnimationSet.start();
            }
        }

        // Hitting the limit on a tick ends the game through the same path a late score change
        // takes.
        if (gameConstraint.limitHit()) {
            onGameEnded();
        }
    }

    private String formatTimeText(int millis) {
        // For example, 75000 gives 75 seconds, then 1 minute and 15 seconds, which prints "01:15".
        // Minutes are not capped at 59.
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    private String formatSecondText(int millis) {
        // For example, 5000 prints "05s". Whole minutes are dropped, so 65000 also prints "05s".
        int seconds = millis / 1000;
        seconds = seconds % 60;
        return String.format("%02d", seconds) + "s";
    }

    @Override
    public void onScoreChanged(ScoreHolder newScore) {
        // A score change after the limit is hit, or outside a running game or freeze, is routed to
        // end handling instead of being displayed.
        if (!androidGame.getGameConstraint().limitHit() && (timeFreezeMode || androidGame.isGameInProgress())) {
            changeScore(newScore);
        }
        else {
            onGameEnded();
        }
    }

    private void changeScore(ScoreHolder newScore){
        // The gain is worked out against the displayed text, which resetScore and the setText
        // calls keep as a plain integer. For example, 120 shown and a new score of 150 gives 30,
        // shown as "+30".
        int earnings = newScore.getScore() - Integer.parseInt(scoreDisplay.getText().toString());
        showMessage( (earnings > 0) ? "+"+earnings : String.valueOf(earnings), 1000);
        showScoreExtraAnimation(earnings);
        // The new total replaces the text, so the next change is measured from it.
        scoreDisplay.setText(String.valueOf(newScore.getScore()));

        // Restore the mode once we got match
        if (timeFreezeMode){
            quitTimeFreezeMode();
        }
    }

    private void showScoreExtraAnimation(int score){
        // The bonus view is made visible before each run, because the alpha animation hides it at
        // the end.
        scoreExtraDisplay.setText("+"+score);
        scoreExtraDisplay.setVisibility(View.VISIBLE);
        scoreExtraAnimationSet.start();
    }

}
