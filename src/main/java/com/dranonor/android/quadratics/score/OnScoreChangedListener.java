/*
 * Callback that receives the score holder whenever the score changes.
 */
package com.dranonor.android.quadratics.score;

public interface OnScoreChangedListener {

	/**
	 * Obtain current score
	 */
	public void onScoreChanged(ScoreHolder scoreHolder);
}
