/*
 * Turns a move into points: 10 per cleared square, a bonus for the badge the move created, and a
 * bonus for a badge combination.
 */
package com.dranonor.android.quadratics.score;

import com.dranonor.android.quadratics.badge.SquareBadge;
import com.dranonor.android.quadratics.badge.SquareBadgeCombination;

import java.util.HashMap;

/**
 * Calculates score for selected squares
 */
public class ScoreLogic {

	private static final int CLEARED_DOT = 10;

	private static final HashMap<SquareBadge, Integer> BADGE_SCORE = new HashMap<SquareBadge, Integer>();
	private static final HashMap<SquareBadgeCombination, Integer> BADGE_COMBINATION_SCORE = new HashMap<SquareBadgeCombination, Integer>();
	
	static {
		BADGE_SCORE.put(SquareBadge.LINE_HORIZONTAL, 20);
		BADGE_SCORE.put(SquareBadge.LINE_VERTICAL, 20);
		BADGE_SCORE.put(SquareBadge.BOMB, 30);
		BADGE_SCORE.put(SquareBadge.STAR, 40);
		
		BADGE_COMBINATION_SCORE.put(SquareBadgeCombination.LINE_LINE, 50);
		BADGE_COMBINATION_SCORE.put(SquareBadgeCombination.LINE_BOMB, 60);
		BADGE_COMBINATION_SCORE.put(SquareBadgeCombination.BOMB_BOMB, 70);
		BADGE_COMBINATION_SCORE.put(SquareBadgeCombination.STAR_LINE, 80);
		BADGE_COMBINATION_SCORE.put(SquareBadgeCombination.STAR_BOMB, 90);
		BADGE_COMBINATION_SCORE.put(SquareBadgeCombination.STAR_STAR, 100);
	}

	/**
	 * Get score of selected squares including badge and badge combination bonuses
	 * 
	 * @param scoreCounterBundle Object which holds necessary information to calculate score
	 */
	public int getScore(ScoreCounterBundle scoreCounterBundle) {
		// Example: four selected squares plus a badged BOMB square give 4 * 10 + 10 + 30 = 80; the
		// badged square is out of the selection, so its dot is added separately.
		int score = scoreCounterBundle.getSelectedSquares().getCount() * CLEARED_DOT;

		if (scoreCounterBundle.hasLastBadgedSquare()) {
			score += CLEARED_DOT;
			// The badge must be one of the four mapped above; an unmapped one unboxes null and
			// throws NullPointerException, as does an unmapped combination below.
			score += BADGE_SCORE.get(scoreCounterBundle.getLastBadgedSquare().getBadge());
		}

		if (scoreCounterBundle.isBadgeOnly()) {
			score += BADGE_COMBINATION_SCORE.get(scoreCounterBundle.getBadgeCombination());
		}

		return score;
	}
}
