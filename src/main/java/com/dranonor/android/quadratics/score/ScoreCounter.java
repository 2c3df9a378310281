/*
 * Keeps a game's running score: valid selections and special-square cleanups are priced by
 * ScoreLogic and added to the ScoreHolder, and registered listeners are told after each change.
 */
package com.dranonor.android.quadratics.score;

import com.dranonor.android.quadratics.selection.util.OnSelectionPerformedListener;

import java.util.ArrayList;

public class ScoreCounter implements OnSelectionPerformedListener {
	
	private ScoreLogic scoreLogic = new ScoreLogic();
	private ScoreHolder scoreHolder = new ScoreHolder();
	private ArrayList<OnScoreChangedListener> scoreChangedListeners = new ArrayList<OnScoreChangedListener>();
	
	public void reset() {
		scoreHolder.reset();
		notifyScoreChanged();
	}
	
	public void setScoreHolder(ScoreHolder scoreHolder) {
		this.scoreHolder = scoreHolder;
	}
	
	public ScoreHolder getScoreHolder() {
		return scoreHolder;
	}
	
	public ScoreHolder getState() {
		return scoreHolder.copy();
	}
	
	public void setState(ScoreHolder scoreHolder) {
		this.scoreHolder.setScore(scoreHolder.getScore());
		this.scoreHolder.setLongestChain(scoreHolder.getLongestChain());
		this.scoreHolder.setMoveScores(scoreHolder.getMoveScores());
		notifyScoreChanged();
	}

	/**
	 * Obtain score counter <code>Bundle</code> and record valid move score
 	 */
	@Override
	public void onSelectionValid(ScoreCounterBundle scoreCounterBundle) {
		scoreHolder.recordScore(scoreLogic.getScore(scoreCounterBundle));
		// The longest chain comes from the initial selection, the squares actually chained, not
		// the set after badge and highlight changes.
		scoreHolder.setLongestChain(scoreCounterBundle.getInitialSelectedSquares().getCount());
		notifyScoreChanged();
	}
	
	/**
	 * Obtain score counter <code>Bundle</code> and immediately add score 
	 */
	public void onCleanupSpecialSquares(ScoreCounterBundle scoreCounterBundle) {
		// Adds to the total without appending a move score, so cleanups do not count as moves in
		// the level stats average.
		scoreHolder.addScore(scoreLogic.getScore(scoreCounterBundle));
		notifyScoreChanged();
	}
	
	/**
	 * Add {@link OnScoreChangedListener} to the list 
	 */
	public void addScoreChangedListener(OnScoreChangedListener listener) {
		if (listener != null) {
			scoreChangedListeners.add(listener);
		}
	}
	
	public void notifyScoreChanged() {
		for (OnScoreChangedListener listener : scoreChangedListeners) {
			// Listeners get the live holder rather than a copy, so changes they make affect the
			// counter's own score.
			listener.onScoreChanged(getScoreHolder());
		}
	}
}
