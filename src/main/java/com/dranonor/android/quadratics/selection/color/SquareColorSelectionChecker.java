/*
 * Accepts a selection of two or more squares when the scoring bundle has highlighted squares, or
 * when every selected square has one colour.
 */
package com.dranonor.android.quadratics.selection.color;

import com.dranonor.android.quadratics.playboard.Playboard;
import com.dranonor.android.quadratics.score.ScoreCounterBundle;
import com.dranonor.android.quadratics.selection.SelectedSquares;
import com.dranonor.android.quadratics.selection.core.SelectionChecker;
import com.dranonor.android.quadratics.square.Square;

/**
 * Square color selection checker.
 *
 */
public class SquareColorSelectionChecker extends SelectionChecker {

    public SquareColorSelectionChecker(Playboard playboard) {
        super(playboard);
    }

    @Override
    public boolean performCheck(ScoreCounterBundle scoreCounterBundle) {
        SelectedSquares selectedSquares = scoreCounterBundle.getSelectedSquares();
        boolean checkIsValid = true;

        if (selectedSquares.getCount() <= 1) {
            // Less than two squares doesn't make sense at all
            checkIsValid = false;

        } else if (scoreCounterBundle.getHighlightedSquares().size() > 0) {
            // With highlighted squares present, the selection counts as valid.
            checkIsValid = true;

        } else {

            // The first square's colour becomes the reference, with Integer.MAX_VALUE meaning not
            // yet set; the loop stops at the first mismatch, so colours red, red, blue fail on the
            // third square.
            int selectionColor = Integer.MAX_VALUE;

            for (Square square : selectedSquares) {

                if (selectionColor == Integer.MAX_VALUE) {
                    selectionColor = square.getColor();

                } else if (selectionColor != square.getColor()) {
                    checkIsValid = false;
                    break;
                }
            }
        }

        return checkIsValid;
    }
}
