/*
 * Builds a standalone square at a given position, with a random color from the default palette and
 * no badge, using the color-blind or base value. When empty squares are enabled, each square is
 * marked empty with SquareTypePolicy's chance.
 */
package com.dranonor.android.quadratics.square.creator;

import com.dranonor.android.quadratics.badge.SquareBadge;
import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.square.SquareColorSet;
import com.dranonor.android.quadratics.square.SquarePosition;
import com.dranonor.android.quadratics.square.SquareTypePolicy;

public class SingleSquareCreator implements SquareCreator {
    /**
     * Each creator has its own SquareColorSet, but that set wraps the shared DEFAULT_COLOR_SET
     * list.
     */
    private SquareColorSet colorSet;
    private boolean colorBlindMode;
    private boolean isEmptySquarePossible;

    public SingleSquareCreator(boolean colorBlindMode) {
        this.colorBlindMode = colorBlindMode;
        colorSet = new SquareColorSet();
        // Empty squares stay off until setEmptySquarePossible(true) is called.
        isEmptySquarePossible = false;
    }

    @Override
    public Square createSquare(int x, int y) {
        Square square = new Square(new SquarePosition(x, y), getColor(), SquareBadge.NONE);
        // Short-circuit evaluation skips the random draw entirely while empty squares are
        // disabled.
        square.setEmpty(isEmptySquarePossible && SquareTypePolicy.getEmptyState());
        return square;
    }

    private int getColor() {
        return colorBlindMode ? colorSet.getColor().colorBlindColor : colorSet.getColor().baseColor;
    }

    /**
     * Affects only squares created after the call.
     */
    public void setEmptySquarePossible(boolean state) {
        this.isEmptySquarePossible = state;
    }
}
