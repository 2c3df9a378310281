/*
 * Builds squares for a predefined level. A position found in the level's predefined map gets the
 * stored Square. Any other position gets a new square with no badge and a random color from the
 * level's color set, using the color-blind or base value.
 */
package com.dranonor.android.quadratics.square.creator;

import com.dranonor.android.quadratics.badge.SquareBadge;
import com.dranonor.android.quadratics.level.LevelPlayboard;
import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.square.SquarePosition;

import java.util.HashMap;

public class LevelSquareCreator implements SquareCreator {
    private LevelPlayboard levelPlayboard;
    private boolean colorBlindMode;

    public LevelSquareCreator(LevelPlayboard levelPlayboard, boolean colorBlindMode) {
        this.levelPlayboard = levelPlayboard;
        this.colorBlindMode = colorBlindMode;
    }

    @Override
    public Square createSquare(int x, int y) {
        SquarePosition position = new SquarePosition(x, y);
        HashMap<SquarePosition, Square> predefinedSquares = levelPlayboard.getPredefinedSquares();

        // The lookup matches on coordinates through SquarePosition equality. The map's own
        // instance is returned, and copy() is not called.
        return predefinedSquares.containsKey(position)
                ? predefinedSquares.get(position)
                : new Square(position, getColor(), SquareBadge.NONE);
    }

    private int getColor() {
        return colorBlindMode ? levelPlayboard.getColorSet().getColor().colorBlindColor : levelPlayboard.getColorSet().getColor().baseColor;
    }
}
