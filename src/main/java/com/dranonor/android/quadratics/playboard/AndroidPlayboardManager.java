/*
 * Adapts PlayboardManager to an Android PlayboardLayout. It inflates one SquareView per board
 * square and passes each view's selection toggles to the selection listener, with an optional
 * sound. It also runs the start and removal animations, and writes the board plus any undo
 * snapshot into a Bundle and back. The base class's initializePlayboard must run before
 * initializePlayboardLayout, because the layout is sized and filled from getPlayboard(). Views are
 * created disabled, so nothing can be selected until startGame's animation ends and
 * enablePlayboard runs.
 */
package com.dranonor.android.quadratics.playboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;

import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.playboard.animation.PlayboardAnimation;
import com.dranonor.android.quadratics.score.ScoreCounterBundle;
import com.dranonor.android.quadratics.selection.SelectedSquares;
import com.dranonor.android.quadratics.selection.util.OnSelectionChangedListener;
import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.ui.PlayboardLayout;
import com.dranonor.android.quadratics.ui.SquareView;
import com.dranonor.android.quadratics.util.Restorable;
import com.dranonor.android.quadratics.util.SquareUtil;
import com.dranonor.android.quadratics.util.UIUtils;

import java.util.ArrayList;

public class AndroidPlayboardManager extends PlayboardManager implements Restorable, SquareView.OnSelectionStateChangedListener {
    /**
     * Bundle keys: one for the current board's squares and one for the undo snapshot, which is
     * written only when an undo is possible.
     */
    private static final String TAG_PLAYBOARD ="playboard";
    private static final String TAG_PLAYBOARD_UNDO ="playboardUndo";

    private PlayboardLayout playboardLayout;

    /**
     * Guards every soundPool use: soundPool is created only when this is true, and releaseSound
     * clears it.
     */
    private boolean playSoundEffects;
    private SoundPool soundPool;
    private int soundIDSelected;
    private float soundVolume;

    private Resources resources;
    private BounceInterpolator bounceInterpolator;
    private int startGameAnimationDuration;
    /**
     * Both durations come from the platform's long and medium animation times, read once in the
     * constructor.
     */
    private int fallingAnimationDuration;

    public AndroidPlayboardManager(Context context) {
        super();

        resources = context.getResources();

        startGameAnimationDuration = resources.getInteger(android.R.integer.config_longAnimTime);
        fallingAnimationDuration = resources.getInteger(android.R.integer.config_mediumAnimTime);
        bounceInterpolator = new BounceInterpolator();
        initializeSound(context);
    }

    /**
     * The preference is read once here, so a later change takes effect only in a new manager. The
     * pool allows at most 3 streams on the music stream and loads a single sample, whose volume is
     * captured once as the system volume.
     */
    private void initializeSound(Context context) {

        playSoundEffects = PreferencesManager.playSoundEffects(context);
        if (playSoundEffects) {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            soundIDSelected = soundPool.load(context, R.raw.woosh, 1);
            soundVolume = UIUtils.getSystemVolume(context);
        }
    }

    /**
     * Frees the sound pool; no sound plays afterwards.
     */
    public void releaseSound() {
        // The flag is cleared before the pool is released, so later selection callbacks skip the
        // released pool, and a second call does nothing.
        if (playSoundEffects) {
            playSoundEffects = false;
            soundPool.release();
        }
    }

    /**
     * Requires getPlayboard() to be non-null. Columns map to board width and rows to height, so a
     * 5 by 6 board gives 5 columns and 6 rows.
     */
    public void initializePlayboardLayout(PlayboardLayout playboardLayout) {
        this.playboardLayout = playboardLayout;
        this.playboardLayout.removeAllViews();
        this.playboardLayout.setColumnCount(getPlayboard().getWidth());
        this.playboardLayout.setRowCount(getPlayboard().getHeight());
        setupPlayboardLayout();
    }

    @Override
    public void invalidate() {
        playboardLayout.invalidate(getPlayboard());
    }

    /**
     * Views are added row by row, with y in the outer loop, so for a width of 5 the order is (1,1)
     * to (5,1), then (1,2), and so on, matching the column count set on the layout. Each view
     * starts disabled at 75% alpha and scale, and reports selection changes back to this manager.
     */
    private void setupPlayboardLayout() {
        playboardLayout.removeAllViews();
        final LayoutInflater layoutInflater = LayoutInflater.from(playboardLayout.getContext());

        final int size = resources.getDimensionPixelSize(R.dimen.square_view_size);
        for (int y = 1; y <= getPlayboard() .getHeight(); y++) {
            for (int x = 1; x <= getPlayboard() .getWidth(); x++) {
                SquareView squareView = (SquareView) layoutInflater.inflate(R.layout.square_view, playboardLayout, false);
                squareView.getLayoutParams().height = size;
                squareView.getLayoutParams().width = size;
                squareView.setEnabled(false);
                squareView.setAlpha(0.75f);
                squareView.setScaleX(0.75f);
                squareView.setScaleY(0.75f);
                squareView.setSquare(getPlayboard().get(x, y));
                squareView.setSelectionChangedListener(this);
                playboardLayout.addView(squareView);

            }
        }
    }

    /**
     * The board becomes interactive only in onAnimationEnd. If the animation never ends, the views
     * stay disabled.
     */
    public void startGame() {
        AnimatorSet startGameAnimation = PlayboardAnimation.getStartGameAnimation(playboardLayout, getPlayboard());
        startGameAnimation.setDuration(startGameAnimationDuration);
        startGameAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        startGameAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                enablePlayboard();
            }
        });
        startGameAnimation.start();
    }

    public void enablePlayboard() {
        playboardLayout.enablePlayboard(getPlayboard());
    }

    public void disablePlayboard() {
        playboardLayout.disablePlayboard(getPlayboard());
    }

    @Override
    public void onSelectionStateChanged(Square square, boolean selected) {
        if (playSoundEffects && selected) {
            soundPool.play(soundIDSelected, soundVolume, soundVolume, 1, 0, 1.0f);
        }
        if (getSelectionChangedListener() != null) {
            OnSelectionChangedListener selectionChangedListener = getSelectionChangedListener();

            if (selected) {
                selectionChangedListener.addSquareToSelection(square);
            }
            else {
                selectionChangedListener.removeSquareFromSelection(square);
            }
        }
    }

    @Override
    public void onSelectionValid(ScoreCounterBundle scoreCounterBundle) {
        super.onSelectionValid(scoreCounterBundle);
        clearSelection(scoreCounterBundle.getSelectedSquares(), false);
        performAnimation(scoreCounterBundle.getSelectedSquares(), getPreviousPlayboardState());
        
        invalidate();
    }

    private void performAnimation(SelectedSquares selectedSquares, Playboard.PlayboardState previousPlayboardState) {
        // Captured by the draw listener below, which builds the come-in animation from these
        // squares against the already-modified board.
        final SelectedSquares squares = new SelectedSquares(selectedSquares);
        AnimatorSet vanishingAnimation = PlayboardAnimation.getVanishAnimation(squares, playboardLayout, previousPlayboardState);
        vanishingAnimation.setInterpolator(new AccelerateInterpolator());
        vanishingAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playboardLayout.invalidate(getPlayboard());
            }
        });
        // The come-in animation is built inside a draw callback, so it is created from the layout
        // as drawn after the board change. It uses the medium duration and a bounce interpolator.
        playboardLayout.setOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                AnimatorSet comeInAnimation = PlayboardAnimation.getComeInAnimation(squares, playboardLayout, getPlayboard());
                comeInAnimation.setDuration(fallingAnimationDuration);
                comeInAnimation.setInterpolator(bounceInterpolator);
                comeInAnimation.start();
            }
        });
        // The vanish set is ended at once rather than started to play over time; its end listener
        // repaints the layout from the current board.
        vanishingAnimation.end();
    }

    public void clearSelection(SelectedSquares selectedSquares, boolean animated) {
        playboardLayout.clearSelection(selectedSquares, animated);
    }

    public void setGraymode(boolean isGraymode) {
        playboardLayout.setGraymode(isGraymode);
    }

    @Override
    public void resetGame() {
        super.resetGame();
        getPlayboard().resetBoard();
        setupPlayboardLayout();
    }

    @Override
    public void save(Bundle bundle) {
        ArrayList<Bundle> bundleList = new ArrayList<>(getPlayboardDimensions().getSize());
        Bundle squareBundle;

        Playboard playboard = getPlayboard();
        for (int x =1; x <= playboard.getWidth(); x++) {
            for (int y = 1; y <= playboard.getHeight(); y++) {
                squareBundle = SquareUtil.convertSquareToBundle(playboard.get(x,y));
                bundleList.add(squareBundle);
            }
        }
        bundle.putParcelableArrayList(TAG_PLAYBOARD, bundleList);

        // The undo snapshot is stored under its own key only when one exists. Restore treats a
        // missing key as no undo.
        if (canUndo()) {
            bundleList = new ArrayList<>(getPlayboardDimensions().getSize());
            Playboard.PlayboardState previousState = getPreviousPlayboardState();
            for (int x =1; x <= playboard.getWidth(); x++) {
                for (int y = 1; y <= playboard.getHeight(); y++) {
                    squareBundle = SquareUtil.convertSquareToBundle(previousState.get(x,y));
                    bundleList.add(squareBundle);
                }
            }
            bundle.putParcelableArrayList(TAG_PLAYBOARD_UNDO, bundleList);
        }
    }

    @Override
    public void restore(Bundle bundle) {
        ArrayList<Bundle> bundleList = bundle.getParcelableArrayList(TAG_PLAYBOARD);

        Square square;
        Playboard playboard = getPlayboard();
        for (Bundle squareBundle : bundleList) {
            square = SquareUtil.convertBundleToSquare(squareBundle);
            playboard.set(square);
        }

        // getParcelableArrayList returns null for a missing key, which leaves the undo state
        // unset.
        bundleList = bundle.getParcelableArrayList(TAG_PLAYBOARD_UNDO);
        if (bundleList != null && bundleList.size() > 0) {
            // getState yields a deep copy of the just-restored board with matching dimensions.
            // Each square is then overwritten from the saved snapshot, so the copy becomes the
            // undo state.
            Playboard.PlayboardState previousState = playboard.getState();
            for (Bundle squareBundle : bundleList) {
                square = SquareUtil.convertBundleToSquare(squareBundle);
                previousState.set(square);
            }
            setPreviousPlayboardState(previousState);
        }
    }
}
