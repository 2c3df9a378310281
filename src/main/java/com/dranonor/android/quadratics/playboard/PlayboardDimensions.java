package com.dranonor.android.quadratics.playboard;

/**
 * Width and height of a board, counted in squares.
 */
public class PlayboardDimensions {

    private final int width;
    private final int height;

    public PlayboardDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The number of squares on the board.
     */
    public int getSize() {
        return width * height;
    }
}
