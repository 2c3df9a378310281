/*
 * Searches the board for any still-possible rectangle by trying each cell as one corner and
 * pairing it with cells in later rows, using the two-square rule of RectangleSelectionChecker. The
 * bundle holds the fixed first corner while candidates are added, checked and removed again. A
 * success sets selectionFound and records the bundle's selection.
 */
package com.dranonor.android.quadratics.selection.rectangle;

import com.dranonor.android.quadratics.playboard.Playboard;
import com.dranonor.android.quadratics.score.ScoreCounterBundle;
import com.dranonor.android.quadratics.selection.core.SelectionChecker;
import com.dranonor.android.quadratics.selection.core.SelectionRemaining;
import com.dranonor.android.quadratics.square.Square;

public class RectangleSelectionRemaining extends SelectionRemaining {

    public RectangleSelectionRemaining(Playboard playboard) {
        super(playboard);
        setSelectionChecker(new RectangleSelectionChecker(playboard));
    }

    @Override
    public boolean selectionsRemaining() {
        boolean selectionFound = false;

        Playboard playboard = getPlayboard();
        SelectionChecker selectionChecker = getSelectionChecker();
        int playboardWidth = playboard.getWidth();
        int playboardHeight = playboard.getHeight();

        Square tmpSquare;
        ScoreCounterBundle scoreCounterBundle = new ScoreCounterBundle();
        // Row by row
        for (int y = 1; y < playboardHeight; y++) {
            for (int x = 1; x < playboardWidth; x++) {
                // The anchor corner stays in the bundle for every candidate of this pass until the
                // reset below.
                scoreCounterBundle.addSquareToSelection(playboard.get(x, y));

                // Start with higher Y
                for (int yy = y + 1; yy < playboardHeight; yy++) {
                    // Start with outer-most X
                    for (int xx = 1; xx < playboardWidth; xx++) {
                        // Candidates sharing the anchor's row or column can never pass the
                        // two-square check, so they are skipped before the bundle is touched.
                        if (xx == x || yy == y) continue;

                        tmpSquare = playboard.get(xx, yy);
                        scoreCounterBundle.addSquareToSelection(tmpSquare);

                        // While the bundle holds just the anchor and this candidate, the checker
                        // compares the colours of the four rectangle corners.
                        if (selectionChecker.performCheck(scoreCounterBundle)) {
                            selectionFound = true;
                            setLastValidSelection(scoreCounterBundle.getSelectedSquares());

                            // A possibility is there; leave this row of candidates
                            break;

                        } else {
                            // A failed candidate is taken back out, so the next one is checked
                            // against the same squares as before.
                            scoreCounterBundle.removeSquareFromSelection(tmpSquare);
                        }
                    }
                }

                // Reset for another try
                scoreCounterBundle.reset();
            }
        }

        return selectionFound;
    }

}
