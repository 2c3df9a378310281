/*
 * Gathers what is needed to score one move: squares are added and removed as the selection
 * changes, and onSelectionValid turns that chain into the final set to clear. The chain is kept
 * twice: initialSelectedSquares stays as chained, while selectedSquares may lose its last square
 * to a badge and gain highlighted squares. ScoreLogic, ScoreCounter and the playboard modifier
 * read the bundle to score and apply the move, and reset clears it for the next one.
 */
package com.dranonor.android.quadratics.score;

import com.dranonor.android.quadratics.badge.BadgePolicy;
import com.dranonor.android.quadratics.badge.SquareBadge;
import com.dranonor.android.quadratics.badge.SquareBadgeCombination;
import com.dranonor.android.quadratics.selection.SelectedSquares;
import com.dranonor.android.quadratics.selection.util.OnSelectionChangedListener;
import com.dranonor.android.quadratics.square.Square;

import java.util.HashMap;

public class ScoreCounterBundle implements OnSelectionChangedListener {
	private boolean usedPowerUps;
	private SelectedSquares selectedSquares = new SelectedSquares();
	private SelectedSquares initialSelectedSquares = new SelectedSquares();
	/**
	 * Maps squares to further squares; callers fill it through the live map from
	 * getHighlightedSquares, and onSelectionValid merges both keys and values into the selection.
	 */
	private HashMap<Square, SelectedSquares> highlightedSquares = new HashMap<Square, SelectedSquares>();
	private boolean badgeOnly = false;
	private SquareBadgeCombination badgeCombination = SquareBadgeCombination.NONE;
	private Square lastBadgedSquare = null;

	public ScoreCounterBundle() {
	}

	public SelectedSquares getSelectedSquares() {
		return selectedSquares;
	}

	public void setSelectedSquares(SelectedSquares selectedSquares) {
		this.selectedSquares = selectedSquares;
	}

	public HashMap<Square, SelectedSquares> getHighlightedSquares() {
		return highlightedSquares;
	}

	public SelectedSquares getInitialSelectedSquares() {
		return initialSelectedSquares;
	}

	public boolean isBadgeOnly() {
		return badgeOnly;
	}

	public void setBadgeOnly() {
		this.badgeOnly = true;
	}

	public void resetBadgeOnly() {
		this.badgeOnly = false;
	}

	public SquareBadgeCombination getBadgeCombination() {
		return badgeCombination;
	}

	public void setBadgeCombination(SquareBadgeCombination combination) {
		this.badgeCombination = combination;
	}

	public Square getLastBadgedSquare() {
		return lastBadgedSquare;
	}

	public boolean hasLastBadgedSquare() {
		return (getLastBadgedSquare() != null);
	}

	/**
	 * Clears all fields. After invoking this method class will be reseted to its initial state. Please note that this
	 * method clears the existing collections in place. Be aware if you are using any of the collections outside
	 * before reseting.
	 */
	public void reset() {
		selectedSquares.clear();
		initialSelectedSquares.clear();
		highlightedSquares.clear();
		badgeOnly = false;
		badgeCombination = SquareBadgeCombination.NONE;
		lastBadgedSquare = null;
	}

	@Override
	public void addSquareToSelection(Square square) {
		selectedSquares.add(square);
		initialSelectedSquares.add(square);
	}

	@Override
	public void removeSquareFromSelection(Square square) {
		selectedSquares.remove(square);
		initialSelectedSquares.remove(square);
	}

	public void onSelectionValid() {
		// Badge handling must come first: it reads the last two squares by index in chain order,
		// and prepareHighlightedSquares rebuilds the selection from a HashMap, losing that order.
		prepareBadgePolicy();
		prepareHighlightedSquares();
	}

	private void prepareBadgePolicy() {
		int count = selectedSquares.getCount();
		// Only chains of five or more can earn a badge, picked from the count and the direction
		// between the last two squares; the badged square leaves the selection so it is not
		// cleared with the rest, and is marked not empty.
		if (count >= 5) {
			Square lastSquare = selectedSquares.getSquare(count - 1);
			Square preLastSquare = selectedSquares.getSquare(count - 2);
			int lastDirection = BadgePolicy.calculateLastDirection(lastSquare, preLastSquare);
			SquareBadge badge = BadgePolicy.getBadge(count, lastDirection);

			if (badge != SquareBadge.NONE) {
				selectedSquares.remove(lastSquare);
				lastBadgedSquare = lastSquare;
				lastBadgedSquare.setBadge(badge);
				lastBadgedSquare.setEmpty(false);
			}
		}
	}

	private void prepareHighlightedSquares() {
		// Merges the selection, every highlighted square and every highlight key, deduplicated by
		// position hash code; the selection goes first, so its Square objects win where entries
		// share a position.
		HashMap<String, Square> totalSelection = new HashMap<String, Square>();
		
		for (Square square : selectedSquares) {
			String hash = String.valueOf(square.getPosition().hashCode());
			if (!totalSelection.containsKey(hash)) {
				totalSelection.put(hash, square);
			}
		}
		
		for (SelectedSquares squares : highlightedSquares.values()) {
			for (Square square : squares) {
				String hash = String.valueOf(square.getPosition().hashCode());
				if (!totalSelection.containsKey(hash)) {
					totalSelection.put(hash, square);
				}
			}
		}
		
		for (Square square : highlightedSquares.keySet()) {
			String hash = String.valueOf(square.getPosition().hashCode());
			if (!totalSelection.containsKey(hash)) {
				totalSelection.put(hash, square);
			}
		}
		
		// The badged square is dropped again here, since a highlight entry can bring its position
		// back.
		if (lastBadgedSquare != null) {
			if (totalSelection.containsKey(String.valueOf(lastBadgedSquare.getPosition().hashCode()))) {
				totalSelection.remove(String.valueOf(lastBadgedSquare.getPosition().hashCode()));
			}
		}
		// Rebuilt in place, so references returned earlier by getSelectedSquares see the final
		// set.
		selectedSquares.clear();
		selectedSquares.addAll(totalSelection.values());
	}
	
	public void copy() {
		ScoreCounterBundle scoreCounterBundle = new ScoreCounterBundle();
		if (badgeOnly) {
			scoreCounterBundle.setBadgeOnly();
			scoreCounterBundle.setBadgeCombination(badgeCombination);
		}
	}
}
