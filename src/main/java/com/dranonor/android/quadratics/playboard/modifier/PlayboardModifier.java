package com.dranonor.android.quadratics.playboard.modifier;

import com.dranonor.android.quadratics.playboard.Playboard;
import com.dranonor.android.quadratics.score.ScoreCounterBundle;
import com.dranonor.android.quadratics.square.creator.SingleSquareCreator;

/**
 * Base for objective-specific board changes. Color-blind mode is read only at construction, so
 * later changes to the board's flag do not reach the square creator.
 */
public abstract class PlayboardModifier {
	protected Playboard playboard;
	protected SingleSquareCreator squareCreator;
	
	public PlayboardModifier(Playboard playboard) {
		this.playboard = playboard;
		this.squareCreator = new SingleSquareCreator(playboard.isColorBlind());
	}
	
	/**
	 * Affects only squares created after this call.
	 */
	public void setEmptySquarePossible(boolean emptySquarePossible) {
		squareCreator.setEmptySquarePossible(emptySquarePossible);
	}
	
	/**
	 * Perform changes on playboard related to given game objective
	 * The implementation should be called only on valid selection
	 * @param scoreCounterBundle See {@link ScoreCounterBundle}
	 */
	public abstract void modifyPlayboard(ScoreCounterBundle scoreCounterBundle);
}
