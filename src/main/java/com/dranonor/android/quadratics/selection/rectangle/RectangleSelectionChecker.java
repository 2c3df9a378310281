/*
 * Judges whether the selected squares mark the corners of a single-colour rectangle on the board,
 * with star-badged squares counting as any colour. Two selected squares are read as opposite
 * corners, and all four corners are then fetched from the playboard. Four selected squares must
 * match in colour and have their own corner layout confirmed. Any other count fails.
 */
package com.dranonor.android.quadratics.selection.rectangle;

import com.dranonor.android.quadratics.badge.SquareBadge;
import com.dranonor.android.quadratics.playboard.Playboard;
import com.dranonor.android.quadratics.score.ScoreCounterBundle;
import com.dranonor.android.quadratics.selection.SelectedRectangle;
import com.dranonor.android.quadratics.selection.SelectedSquares;
import com.dranonor.android.quadratics.selection.core.SelectionChecker;
import com.dranonor.android.quadratics.square.Square;

/**
 * Rectangle selection checker.
 *
 */
public class RectangleSelectionChecker extends SelectionChecker {

    public RectangleSelectionChecker(Playboard playboard) {
        super(playboard);
    }

    @Override
    public boolean performCheck(ScoreCounterBundle scoreCounterBundle) {
        boolean checkIsValid = false;
        SelectedSquares selectedSquares = scoreCounterBundle.getSelectedSquares();


        // Two squares that share a row or column span no area, so they stay invalid.
        if (selectedSquares.getCount() == 2) {
            Square squareA = selectedSquares.getSquare(0);
            Square squareB = selectedSquares.getSquare(1);

            boolean onTheSameLine = (squareA.getPosition().getX() == squareB.getPosition().getX() ||
                    squareA.getPosition().getY() == squareB.getPosition().getY());

            if (!onTheSameLine) {
                // If selected two points, it's assumed that we need to establish
                //  whole rectangle.
                SelectedRectangle rectangle = new SelectedRectangle(squareA, squareB);
                SelectedSquares rectangleSquares = new SelectedSquares();

                // Squares at (1,1) and (3,2) give corners (1,1), (3,1), (1,2) and (3,2), which are
                // then compared for colour.
                rectangleSquares.add(playboard.get(rectangle.getTopLeft()));
                rectangleSquares.add(playboard.get(rectangle.getTopRight()));
                rectangleSquares.add(playboard.get(rectangle.getBottomLeft()));
                rectangleSquares.add(playboard.get(rectangle.getBottomRight()));

                checkIsValid = checkColorsAreTheSame(rectangleSquares);
            }
        } else if (selectedSquares.getCount() == 4) {
            // Special case
            // we cannot just check color of all the squares, because there might be a star badge among them
            if (checkColorsAreTheSame(selectedSquares)) {
                // The layout check anchors on the first square: it needs a partner in the same
                // row, one in the same column, and the square diagonally across at the sum of both
                // offsets. For example, a first square at (2,2) with (5,2), (2,4) and (5,4) gives
                // offsets 3 and 2, so (5,4) must be present.
                Square firstSquare = selectedSquares.getSquare(0);

                int horizontalOffset = getHorizontalOffset(selectedSquares, firstSquare);
                int verticalOffset = getVerticalOffset(selectedSquares, firstSquare);

                // A zero offset means no partner was found in that row or column, so the four
                // squares cannot be corners around the first one.
                if (verticalOffset != 0 && horizontalOffset != 0) {
                    checkIsValid = findSquareWithOffset(selectedSquares, firstSquare, horizontalOffset, verticalOffset);
                }
            }
        }

        return checkIsValid;
    }

    /**
     * Checks whether the first four squares in parameter collection have the same color,
     * ignoring squares with a star badge
     *
     * @param selectedSquares Collection to check for color
     * @return True if these squares have the same color; otherwise, false
     */
    private boolean checkColorsAreTheSame(SelectedSquares selectedSquares) {
        // Integer.MAX_VALUE stands for no colour seen yet, so the first non-star square sets the
        // reference; indices 0 to 3 are read, so the collection needs at least four squares or
        // ArrayList.get throws.
        int colorNominee = Integer.MAX_VALUE;

        for (int i = 0; i < 4; i++) {
            Square square = selectedSquares.getSquare(i);
            // Stars are skipped; if all four squares are stars the reference is never set and the
            // result is true.
            if (square.hasBadge() && square.getBadge() == SquareBadge.STAR) continue;
            if (colorNominee != Integer.MAX_VALUE) {
                if (colorNominee != square.getColor()) return false;
            } else {
                colorNominee = square.getColor();
            }
        }

        return true;
    }

    /**
     * Signed X distance from the given square to the first other selected square in its row,
     * negative when that square lies to the left; 0 if there is none.
     */
    private int getHorizontalOffset(SelectedSquares selectedSquares, Square square) {
        int horizontalOffset = 0;
        for (Square selectedSquare : selectedSquares)
            if (selectedSquare.getPosition().getY() == square.getPosition().getY() && selectedSquare.getPosition().getX() != square.getPosition().getX()) {
                horizontalOffset = selectedSquare.getPosition().getX() - square.getPosition().getX();
                break;
            }
        return horizontalOffset;
    }

    /**
     * Signed Y distance to the first other selected square in the same column; 0 if there is none.
     */
    private int getVerticalOffset(SelectedSquares selectedSquares, Square square) {
        int verticalOffset = 0;
        for (Square selectedSquare : selectedSquares)
            if (selectedSquare.getPosition().getY() != square.getPosition().getY() && selectedSquare.getPosition().getX() == square.getPosition().getX()) {
                verticalOffset = selectedSquare.getPosition().getY() - square.getPosition().getY();
                break;
            }
        return verticalOffset;
    }

    private boolean findSquareWithOffset(SelectedSquares selectedSquares, Square square, int horizontalOffset, int verticalOffset) {
        boolean found = false;
        // The diagonal corner is the anchor moved by both offsets, and only an exact position
        // match counts.
        int targetX = square.getPosition().getX() + horizontalOffset;
        int targetY = square.getPosition().getY() + verticalOffset;
        for (Square iterationSquare : selectedSquares) {
            if (iterationSquare.getPosition().getY() == targetY && iterationSquare.getPosition().getX() == targetX) {
                found = true;
                break;
            }
        }
        return found;
    }
}
