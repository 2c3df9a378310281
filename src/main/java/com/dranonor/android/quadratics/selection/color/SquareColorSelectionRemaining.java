package com.dranonor.android.quadratics.selection.color;

import com.dranonor.android.quadratics.playboard.Playboard;
import com.dranonor.android.quadratics.score.ScoreCounterBundle;
import com.dranonor.android.quadratics.selection.core.SelectionChecker;
import com.dranonor.android.quadratics.selection.core.SelectionRemaining;
import com.dranonor.android.quadratics.square.Square;

/**
 * Looks for a spot on the board where two or more neighbouring squares of one colour can still be
 * selected.
 */
public class SquareColorSelectionRemaining extends SelectionRemaining {

    public SquareColorSelectionRemaining(Playboard playboard) {
        super(playboard);
        setSelectionChecker(new SquareColorSelectionChecker(playboard));
    }

    @Override
    public boolean selectionsRemaining() {
        boolean selectionFound = false;

        Playboard playboard = getPlayboard();
        SelectionChecker selectionChecker = getSelectionChecker();
        int playboardWidth = playboard.getWidth();
        int playboardHeight = playboard.getHeight();

        Square analyzedSquare;
        ScoreCounterBundle scoreCounterBundle = new ScoreCounterBundle();

        // Go through points of playboard
        for (int y = 1; y <= playboardHeight; y++) {
            for (int x = 1; x <= playboardWidth; x++) {

                // Add central square, which will be starting point
                //  of the whole scheme; resetting is done after an unsuccessful attempt.
                scoreCounterBundle.addSquareToSelection(playboard.get(x, y));

                // Iterate through adjacent squares; these become selected, if possible
                for (int yy = y - 1; yy <= y + 1; yy++) {
                    for (int xx = x - 1; xx <= x + 1; xx++) {

                        // The bounds keep the eight neighbours on the board, from 1 to width and
                        // 1 to height.
                        if (xx > 0 && yy > 0 && xx <= playboard.getWidth() && yy <= playboard.getHeight()) {
                            // First, attempt to add the square to selection...
                            if (!(yy == y && xx == x)) {
                                analyzedSquare = playboard.get(xx, yy);
                                // Greedy: each neighbour stays only if the selection still passes
                                // the checker, so later neighbours must match those kept.
                                scoreCounterBundle.addSquareToSelection(analyzedSquare);

                                // ...then check the result
                                if (!selectionChecker.performCheck(scoreCounterBundle)) {
                                    scoreCounterBundle.removeSquareFromSelection(analyzedSquare);
                                }
                            }
                        }
                    }
                }

                // Square colors selection must have at least two squares. If there are any,
                //  selection is valid.
                if (scoreCounterBundle.getSelectedSquares().getCount() > 1) {
                    selectionFound = true;
                    setLastValidSelection(scoreCounterBundle.getSelectedSquares());

                    return selectionFound;
                }

                // Without the reset, squares from earlier start points would pile up in the next
                // attempt.
                scoreCounterBundle.reset();
            }
        }

        return selectionFound;
    }
}
