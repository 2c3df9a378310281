/*
 * Applies a valid selection to the board: selected squares go, movable squares above them in each
 * column drop into the gaps, jumping over fixed squares, and new squares fill the freed cells at
 * the top. Squares are read from the state taken before any change.
 */
package com.dranonor.android.quadratics.playboard.modifier;

import com.dranonor.android.quadratics.playboard.Playboard;
import com.dranonor.android.quadratics.score.ScoreCounterBundle;
import com.dranonor.android.quadratics.selection.SelectedRectangle;
import com.dranonor.android.quadratics.selection.SelectedSquares;
import com.dranonor.android.quadratics.square.Square;

import java.util.HashMap;

/**
 * On valid selection; replaces selected squares from top of the playboard 
 */
public class RectanglePlayboardModifier extends PlayboardModifier {

	/**
	 * Per column, the selected squares met so far in the bottom-up scan, which is how far the next
	 * movable square falls.
	 */
	private HashMap<Integer, ModificationPair> xMoveList = new HashMap<Integer, ModificationPair>();
	/**
	 * Per column, fixed squares passed above a gap that the next movable square must jump over;
	 * reset to 0 once used.
	 */
	private HashMap<Integer, ModificationPair> xFixedList = new HashMap<Integer, ModificationPair>();
	
	public RectanglePlayboardModifier(Playboard playboard) {
		super(playboard);
	}

	@Override
	public void modifyPlayboard(ScoreCounterBundle scoreCounterBundle) {
		Playboard.PlayboardState previousState = playboard.getState();
		
		SelectedSquares selectedSquares = scoreCounterBundle.getSelectedSquares();
		SelectedRectangle selectedRectangle = selectedSquares.getRectangle();
		xMoveList.clear();
		xFixedList.clear();
		
		// Bottom-up order makes each column's gap count complete below a square before that square
		// is moved.
		for (int y = selectedRectangle.getMaxY(); y >= 1; y--) {
			for (int x = selectedRectangle.getMinX(); x <= selectedRectangle.getMaxX(); x++) {
				Square square = previousState.get(x, y);
				if (selectedSquares.contains(square)) {
					createOrIncrementList(x, xMoveList);
				} else {
					ModificationPair movePair = xMoveList.get(x);
					if (movePair != null) {
						if (!square.isFixed()) {
							int dY = movePair.getMoveSteps();
							if (dY > 0) {
								ModificationPair fixedPair = xFixedList.get(x);
								if (fixedPair != null) {
									// Example: row 4 selected, row 3 fixed, rows 2 and 1 movable:
									// row 2 falls 1 + 1 = 2 to row 4, the fixed count drops to 0,
									// and row 1 falls 1 to row 2, leaving row 1 for a new square.
									dY += fixedPair.yMoveSteps;
									fixedPair.yMoveSteps = 0;
								}
								square.getPosition().offsetY(dY);
								playboard.set(square);
							}
						} else {
							createOrIncrementList(x, xFixedList);
						}
					}
				}
			}
		}
		for (int x = selectedRectangle.getMinX(); x <= selectedRectangle.getMaxX(); x++) {
			ModificationPair movePair = xMoveList.get(x);
			if (movePair != null) {
				int dY = movePair.getMoveSteps();
			
				// Refills from row 1 down, skipping cells fixed in the previous state, until as
				// many new squares as removed ones are placed.
				for (int y = 1; y <= selectedRectangle.getMaxY(); y++) {
					Square square = previousState.get(x, y);
					if (!square.isFixed()) {
						Square newSquare = squareCreator.createSquare(x, y);
						playboard.set(newSquare);
						dY--;
					}
					if (dY <= 0) {
						break;
					}
				}
			}
		}
	}
	
	private void createOrIncrementList(int x, HashMap<Integer, ModificationPair> list) {
		ModificationPair modificationPair = list.get(x);
		if (modificationPair == null) {
			modificationPair = new ModificationPair();
			list.put(x, modificationPair);
		} else {
			modificationPair.increment();
		}
	}
	
	private class ModificationPair {
		private int yMoveSteps = 1;
		
		void increment() {
			yMoveSteps++;
		}
		
		int getMoveSteps() {
			return yMoveSteps;
		}
	}
}
