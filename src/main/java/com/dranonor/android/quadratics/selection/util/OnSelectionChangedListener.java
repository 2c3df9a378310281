package com.dranonor.android.quadratics.selection.util;

import com.dranonor.android.quadratics.square.Square;

/**
 * Allows to get notified when squares are added to or removed from the current selection.
 */
public interface OnSelectionChangedListener {

	/**
	 * Called when the given square is added to the list of selected squares.
	 * @param square The newly added square.
	 */
	public void addSquareToSelection(Square square);

	/**
	 * Called when the given square is removed from the list of selected squares.
	 * @param square The newly removed square.
	 */
	public void removeSquareFromSelection(Square square);

}
