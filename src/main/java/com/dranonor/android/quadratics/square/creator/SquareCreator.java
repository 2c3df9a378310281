/*
 * Defines how grid coordinates become a Square; PlayboardSquareCreator calls it once per cell with
 * 1-based x and y.
 */
package com.dranonor.android.quadratics.square.creator;

import com.dranonor.android.quadratics.square.Square;

public interface SquareCreator {
    public Square createSquare(int x, int y);
}
