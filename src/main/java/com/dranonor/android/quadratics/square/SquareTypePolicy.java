/*
 * Marks a new square as empty at random, with about a 7 percent chance per call.
 */
package com.dranonor.android.quadratics.square;

public class SquareTypePolicy {
    private static final int RATIO_EMPTY_SQUARE = 7;

    public static boolean getEmptyState() {
        return Math.random() * 100 < RATIO_EMPTY_SQUARE;
    }
}
