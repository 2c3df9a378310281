package com.dranonor.android.quadratics.selection.util;

import com.dranonor.android.quadratics.score.ScoreCounterBundle;

/**
 * Allows to get notified when the selection of a valid set of squares has been performed.
 */
public interface OnSelectionPerformedListener {

	/**
	 * Called when the current selection of squares can be valid.
	 * @param scoreCounterBundle The result of the selection.
	 */
	public void onSelectionValid(ScoreCounterBundle scoreCounterBundle);

}
