/*
 * Adapts the core Game to Android by connecting the playboard views, the gesture overlay and the
 * UI listeners to the game's selection, score and constraint logic. The constructor picks a timer
 * or move constraint from the level and creates the score holder and the selected-squares list.
 * finalizeSetup, which needs the layout set first, then builds the AndroidPlayboardManager.
 * Gesture callbacks from PlayboardOverlay hit-test the square views, feed them to the selection
 * policy and manage the badge-only state and the power-up highlights. Components to persist are
 * collected in restorables and are saved to or restored from a Bundle in the order they were
 * added.
 */
package com.dranonor.android.quadratics.game;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.dranonor.android.quadratics.badge.SquareBadge;
import com.dranonor.android.quadratics.level.Level;
import com.dranonor.android.quadratics.level.LevelStats;
import com.dranonor.android.quadratics.playboard.AndroidPlayboardManager;
import com.dranonor.android.quadratics.score.OnScoreChangedListener;
import com.dranonor.android.quadratics.score.ScoreHolder;
import com.dranonor.android.quadratics.selection.SelectedSquares;
import com.dranonor.android.quadratics.selection.util.OnSelectionColorChangedListener;
import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.time.GameConstraint;
import com.dranonor.android.quadratics.ui.PlayboardLayout;
import com.dranonor.android.quadratics.ui.PlayboardOverlay;
import com.dranonor.android.quadratics.ui.SquareView;
import com.dranonor.android.quadratics.util.OnIndicatorValueChangedListener;
import com.dranonor.android.quadratics.util.Restorable;

import java.util.ArrayList;
import java.util.HashMap;

public class AndroidGame extends Game implements Restorable, PlayboardOverlay.OnGestureListener, OnSelectionColorChangedListener {

	/**
	 * Holds the components saved and restored with the game, in insertion order: the constraint,
	 * the score holder, then each playboard manager added by finalizeSetup.
	 */
	private ArrayList<Restorable> restorables;
	private AndroidPlayboardManager playboardManager;
	private PlayboardLayout playboardLayout;
	private PlayboardOverlay playboardOverlay;
	private OnIndicatorValueChangedListener indicatorValueChangedListener;
	private OnScoreChangedListener scoreChangedListener;
	/**
	 * Reused by isViewTouched on every hit test, so no Rect is allocated per touch event.
	 */
	private Rect tmpRect = new Rect();
	private boolean colorBlindMode;
	/**
	 * Bundle key for the nested bundle that holds the previous score holder, which is kept outside
	 * restorables.
	 */
	private static final String TAG_PREVIOUS_SCOREHOLDER = "previousScoreHolder";

	/**
	 * Create an Android Game
	 */
	public AndroidGame(Level level, boolean colorBlindMode) {
		// The constraint comes from a static helper because it must be passed to super before any
		// instance field can be used.
		super(level, getConstraint(level));
		this.restorables = new ArrayList<Restorable>();
		this.colorBlindMode = colorBlindMode;
		getSelectionPolicy().setColorChangedListener(this);
		// The cast requires every constraint from getConstraint to implement Restorable;
		// AndroidGameTimer does, and AndroidMoveConstraint must as well.
		this.restorables.add((Restorable)getGameConstraint());
		initializeComponents();
	}
	
	private static GameConstraint getConstraint(Level level) {
		GameConstraint constraint = null;
		// TIME maps to AndroidGameTimer; every other constraint type falls back to
		// AndroidMoveConstraint.
		switch (level.getLevelModeParameter().getConstraintType()) {
		case TIME:
			constraint = new AndroidGameTimer();
			break;
		default:
			constraint = new AndroidMoveConstraint();
			break;
		}
		return constraint;
	}
	
	private void initializeComponents() {		
		// Set a new score holder
		AndroidScoreHolder holder = new AndroidScoreHolder();
		holder.setLevelId(getLevel().getId());
		restorables.add(holder);
		setScoreHolder(holder);
		
		// Initialize and list the selected squares
		AndroidSelectedSquares selectedSquares = new AndroidSelectedSquares();
		setSelectedSquares(selectedSquares);
	}
	
	/**
	 * Requires setPlayboardLayout to have been called first, because the layout supplies the
	 * context and receives the board. restore also calls this method, so it can run more than once
	 * on the same game.
	 */
	public void finalizeSetup() {		
		// Create the PlayboardManager, add a listener to it and store it to
		// the restorables. A manager made by an earlier call frees its sound first.
		if (playboardManager != null) {
			playboardManager.releaseSound();
		}
		playboardManager = new AndroidPlayboardManager(playboardLayout
				.getContext());
		playboardManager.initializePlayboard(getLevel().getLevelPlayboard(),
				colorBlindMode);
		playboardManager.setSelectionChangedListener(this);
		restorables.add(playboardManager);
		this.setPlayboardManager(playboardManager);
		
		playboardManager.initializePlayboardLayout(playboardLayout);
	}

	/**
	 * This method and the board methods below need finalizeSetup to have run, because
	 * playboardManager is null until then.
	 */
	public void releaseSound() {
		playboardManager.releaseSound();
	}

	public void setPlayboardLayout(PlayboardLayout layout) {
		this.playboardLayout = layout;
	}

	/**
	 * Must be called before end() or any gesture, since both use the overlay; it also registers
	 * this game as the overlay's gesture listener.
	 */
	public void setPlayboardOverlay(PlayboardOverlay playboardOverlay) {
		this.playboardOverlay = playboardOverlay;
		this.playboardOverlay.setUncertainGestureColor(0x80C0C0C0);
		this.playboardOverlay.setVisibility(View.VISIBLE);
		this.playboardOverlay.setGestureStrokeLengthThreshold(5.0f);
		this.playboardOverlay.setGestureStrokeWidth(9.0f);
		this.playboardOverlay.setEventsInterceptionEnabled(false);
		this.playboardOverlay.setOnGestureListener(this);
	}

	public void setIndicatorValueChangedListener(
			OnIndicatorValueChangedListener indicatorValueChangedListener) {
		this.indicatorValueChangedListener = indicatorValueChangedListener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dranonor.android.quadratics.game.Game#setScoreChangedListener
	 * (com.dranonor.android.quadratics.score.OnScoreChangedListener)
	 */
	@Override
	public void setScoreChangedListener(OnScoreChangedListener scoreChangedListener) {
		// Keeps its own reference so that restore can push the restored score to the listener.
		super.setScoreChangedListener(scoreChangedListener);
		this.scoreChangedListener = scoreChangedListener;
	}

	@Override
	public AndroidScoreHolder getScoreHolder() {
		return (AndroidScoreHolder) super.getScoreHolder();
	}

	public LevelStats getLevelStats() {
		return getScoreHolder().getLevelStats();
	}

	/**
	 * Set grayMode
	 */
	public void setGraymode(boolean state) {
		playboardManager.setGraymode(state);
	}

	public void performShuffling() {
		playboardManager.shuffleBoard();
	}

	public void startGame() {
		playboardManager.startGame();
	}
	
	@Override
	public void end() {
		// After the core end, any gesture in progress is cancelled and the board is disabled, so
		// no further selections arrive.
		super.end();
		playboardOverlay.cancelGesture();
		playboardManager.disablePlayboard();
	}

	/**
	 * Activate bombMode
	 */
	@Override
	public void enterBombMode() {
		// Dropping the current selection keeps a partly drawn chain from carrying into power-up
		// mode; the same applies to cross and clear-colour mode below.
		super.enterBombMode();
		resetSelection();
	}

	/**
	 * Activate crossMode
	 */
	@Override
	public void enterCrossMode() {
		super.enterCrossMode();
		resetSelection();
	}

	@Override
	public void enterClearColor() {
		super.enterClearColor();
		resetSelection();
	}

	@Override
	protected void highlightPlayboardSquare(Square square) {
		playboardLayout.get(square.getPosition()).highlight();
	}

	@Override
	protected void checkSelectionIsValid() {
		// In power-up mode, any highlighted target counts as a valid selection and the mode is
		// exited. With nothing highlighted, nothing happens and the mode stays active.
		if (!isInPowerUpMode()) {
			super.checkSelectionIsValid();
		} else {
			if (getHighlightedSquares().size() > 0) {
				onSelectionValid();
				exitPowerUpMode();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.dranonor.android.quadratics.game.Game#addSquareToSelection(com.dranonor.android.quadratics.square.Square)
	 */
	@Override
	public void addSquareToSelection(Square square) {
		super.addSquareToSelection(square);
		if (indicatorValueChangedListener != null) {
			indicatorValueChangedListener.addSquareToSelection(square);
		}
	}

	@Override
	public void removeSquareFromSelection(Square square) {
		super.removeSquareFromSelection(square);
		SelectedSquares squaresSelected = getSelectedSquares();
		HashMap<Square, SelectedSquares> powerUpMap = getHighlightedSquares();
		// When exactly one square remains and it has a badge, badge-only mode is reset on the
		// policy and the score counter; for a STAR badge the policy resets the star-only state
		// instead. Every power-up highlight is then cancelled and the map is emptied.
		if (squaresSelected.getCount() == 1) {
			Square remainingSquare = squaresSelected.getSquare(0);
			if (remainingSquare.hasBadge()) {
				if (remainingSquare.getBadge() == SquareBadge.STAR) {
					getSelectionPolicy().resetStarOnly();
				} else {
					getSelectionPolicy().resetBadgeOnly();
				}
				getScoreCounterBundle().resetBadgeOnly();
			}
			for (SelectedSquares powerUpSquares : powerUpMap.values()) {
				for (Square squareToRemove : powerUpSquares) {
					playboardLayout.get(squareToRemove.getPosition())
							.cancelHighlight();
				}
			}
			powerUpMap.clear();
		} else if (powerUpMap.containsKey(square)) {
			for (SelectedSquares powerUpSquares : powerUpMap.values()) {
				for (Square squareToRemove : powerUpSquares) {
					playboardLayout.get(squareToRemove.getPosition())
							.cancelHighlight();
				}
			}
			powerUpMap.clear();
			for (Square selectedSquare : squaresSelected) {
				handleSquareBadge(selectedSquare);
			}
		}
		if (indicatorValueChangedListener != null) {
			indicatorValueChangedListener.removeSquareFromSelection(square);
		}
	}

	@Override
	protected void onSelectionInvalid() {
		playboardLayout.clearSelection(getSelectedSquares(), true);
	}

	@Override
	public void save(Bundle bundle) {
		// The constraint is paused first, so a running timer does not keep ticking after its state
		// is written.
		getGameConstraint().pause();
		// Save the level id to the bundle
		bundle.putString(LEVEL_ID, getLevel().getId());

		// Save the previous ScoreHolder if it exists
		ScoreHolder oldHolder = getPreviousScoreHolder();
		// The previous holder is not in restorables, so it gets its own nested bundle.
		if (oldHolder != null) {
			Bundle oldHolderBundle = new Bundle();
			((AndroidScoreHolder)oldHolder).save(oldHolderBundle);
			bundle.putBundle(TAG_PREVIOUS_SCOREHOLDER, oldHolderBundle);
		}
		
		for (Restorable restorable : restorables) {
			restorable.save(bundle);
		}
	}

	@Override
	public void restore(Bundle bundle) {
		// Prepare the basic components manually
		finalizeSetup();

		// Restore separately the required ScoreHolder
		AndroidScoreHolder holder = new AndroidScoreHolder();
		// A new holder is installed as the previous one only when a nested bundle was saved.
		if (bundle.getBundle(TAG_PREVIOUS_SCOREHOLDER) != null) {
			holder.restore(bundle.getBundle(TAG_PREVIOUS_SCOREHOLDER));
			setPreviousScoreHolder(holder);
		}
		
		// finalizeSetup above has already recreated the playboard manager and appended it to
		// restorables, so this loop restores it too.
		for (Restorable restorable : restorables) {
			restorable.restore(bundle);			
		}
		
		// Notify the ScoreChangedListener after restore
		if (scoreChangedListener != null) {
			// Pushes the restored score to the listener so that it reflects the restored state.
			scoreChangedListener.onScoreChanged(getScoreHolder());
		}

		playboardManager.invalidate();
	}

	/**
	 * Tests the point against the view's global visible rectangle after rounding; for example, x =
	 * 10.5 becomes 11.
	 */
	private boolean isViewTouched(View view, float x, float y) {
		view.getGlobalVisibleRect(tmpRect);
		return tmpRect.contains(Math.round(x), Math.round(y));
	}

	/**
	 * Returns the first child whose rectangle contains the point, or null if none does; every
	 * child must be a SquareView or the cast throws.
	 */
	private SquareView findChildForHit(float x, float y) {
		for (int i = 0; i < playboardLayout.getChildCount(); i++) {
			SquareView child = (SquareView) playboardLayout.getChildAt(i);
			if (isViewTouched(child, x, y)) {
				return child;
			}
		}
		return null;
	}

	@Override
	public SquareView onGestureStarted(PlayboardOverlay overlay, MotionEvent event) {
		// A null return rejects the gesture. That happens when no enabled square is hit, or
		// outside power-up mode when the policy refuses to start a selection there. In power-up
		// mode the square goes to handlePowerUpSelection, and the view is returned.
		SquareView swipedView = findChildForHit(event.getX(), event.getY());
		if (swipedView != null && swipedView.isEnabled()) {
			swipedView.setSelected(true);
			if (isInPowerUpMode()) {
				handlePowerUpSelection(swipedView.getSquare());
			} else {
				if (!getSelectionPolicy().onSelectionStarted(
						swipedView.getSquare())) {
					swipedView = null;
				}
			}
		} else {
			swipedView = null;
		}
		return swipedView;
	}

	@Override
	public SquareView onGesture(PlayboardOverlay overlay, MotionEvent event) {
		SquareView swipedView = findChildForHit(event.getX(), event.getY());
		if (swipedView != null && swipedView.isEnabled()) {
			SelectedSquares squaresSelected = getSelectedSquares();
			Square currentSquare = swipedView.getSquare();

			if (getSelectionPolicy().isSelectionValid(squaresSelected,
					currentSquare)) {
				Square lastSquare = getSelectionPolicy().getLastSquare();
				// Only a square entered for the first time is marked and badge-checked;
				// re-entering an already selected view skips this block.
				if (!swipedView.isSelected()) {

					swipedView.setSelected(true);
					// With exactly two squares counted and both the previous and the current
					// square carrying badges, the policy and the score counter switch to
					// badge-only.
					if (squaresSelected.getCount() == 2 && lastSquare.hasBadge()
							&& currentSquare.hasBadge()) {
						getSelectionPolicy().setBadgeOnly();
						getScoreCounterBundle().setBadgeOnly();
					}

					if (getSelectionPolicy().isBadgeOnly()) {
						handleBadgeOnly();
					} else {
						handleSquareBadge(lastSquare);
						handleSquareBadge(currentSquare);
					}

				}

				// Swiping back onto the square just before the last one undoes the last step. For
				// a selection A, B, C with last C, entering B gives currentIndex 1 == lastIndex 2
				// - 1, so C is deselected and removed from the overlay.
				if (squaresSelected.contains(currentSquare)) {
					int currentIndex = squaresSelected.indexOf(currentSquare);
					int lastIndex = squaresSelected.indexOf(lastSquare);

					if (currentIndex == lastIndex - 1) {
						playboardLayout.get(lastSquare.getPosition())
								.setSelected(false);
						playboardOverlay.removeSquare(lastSquare);
					}
				}
			} else {
				swipedView = null;
			}
		} else {
			swipedView = null;
		}

		return swipedView;
	}

	@Override
	public void onGestureEnded(PlayboardOverlay overlay, MotionEvent event) {
		// The policy is reset before the finished selection is validated.
		getSelectionPolicy().reset();
		checkSelectionIsValid();
		if (indicatorValueChangedListener != null) {
			indicatorValueChangedListener.onSelectionCleared();
		}
	}

	@Override
	public void onGestureCancelled(PlayboardOverlay overlay, MotionEvent event) {
		// A cancelled gesture discards the whole selection without validating it.
		resetSelection();
	}

	@Override
	protected void resetSelection() {
		super.resetSelection();
		getSelectionPolicy().reset();
		if (indicatorValueChangedListener != null) {
			indicatorValueChangedListener.onSelectionCleared();
		}
	}

	@Override
	public void onSelectionColorChanged(int color) {
		if (indicatorValueChangedListener != null) {
			indicatorValueChangedListener.onSelectionColorChanged(color);
		}
		playboardOverlay.onSelectionColorChanged(color);
	}
}
