/*
 * Fixes the board size at 5 by 6 through the parent constructor, and lists a pair of numbers for
 * each of four difficulty levels.
 */
package com.dranonor.android.quadratics.playboard;

public class DefaultPlayboardDimensions extends PlayboardDimensions {

    public DefaultPlayboardDimensions() {
        super(5, 6);
    }

    /**
     * Each constant stores its two constructor arguments unchanged in the public fields w and h.
     */
    public enum DifficultyPair {
        Easy(7, 9), Normal(7, 9), Hard(9, 12), Extreme(12, 15);

        public final int w;
        public final int h;

        DifficultyPair(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

}
