/*
 * Holds the grid of Squares in a PlayboardState, addressed by 1-based x and y. The board is filled
 * by iterating a PlayboardSquareCreator and storing each square at the position the square itself
 * carries. Every store is bounds-checked and reported to the optional listener before and after
 * the change. getState produces a deep-copied snapshot for undo, and setState adopts another
 * state's array directly.
 */
package com.dranonor.android.quadratics.playboard;

import com.dranonor.android.quadratics.level.LevelPlayboard;
import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.square.SquarePosition;
import com.dranonor.android.quadratics.square.creator.PlayboardSquareCreator;

public class Playboard {
    private PlayboardState playboardState;
    private OnPlayboardChangedListener listener;
    private PlayboardSquareCreator squareCreator;
    private boolean colorBlind;

    public Playboard(PlayboardDimensions playboardDimensions) {
        this(playboardDimensions, false);
    }
    public Playboard(PlayboardDimensions playboardDimensions, boolean colorBlind) {
        this.colorBlind = colorBlind;
        playboardState = new PlayboardState(playboardDimensions);
        squareCreator = new PlayboardSquareCreator(playboardDimensions, colorBlind);

        setupBoard();
    }

    public Playboard(LevelPlayboard levelPlayboard, boolean colorBlind) {
        this.colorBlind = colorBlind;
        playboardState = new PlayboardState(levelPlayboard.getDimensions());
        squareCreator = new PlayboardSquareCreator(levelPlayboard, colorBlind);
        setupBoard();
    }

    /**
     * Goes through set for every square, so the listener hears about each placement. During
     * construction no listener is set yet.
     */
    private void setupBoard() {
        for (Square square : squareCreator) {
            set(square);
        }
    }

    public void setListener(OnPlayboardChangedListener listener) {
        this.listener = listener;
    }


    /**
     * The listener is told first, then the creator regenerates its squares, and setupBoard places
     * them.
     */
    public void resetBoard() {
        if (listener != null) {
            listener.onPlayboardReseted();
        }
        squareCreator.initializeSquares();
        setupBoard();
    }

    public void shuffleBoard() {
        if (listener != null) {
            listener.onPlayboardReseted();
        }
        // The creator receives this board, so it can work from the squares currently placed.
        squareCreator.shuffleSquares(this);
        setupBoard();
    }

    public Square get(SquarePosition squarePosition) {
        return get(squarePosition.getX(), squarePosition.getY());
    }

    public boolean isColorBlind() {
        return colorBlind;
    }

    /**
     * Coordinates start at 1: on a 5 by 6 board, (1,1) maps to array cell [0][0] and (5,6) to
     * [4][5], while (0,1) or (6,1) throws.
     */
    public Square get(int x, int y) {
        if (!playboardState.insideBoard(x, y)) {
            throw new IndexOutOfBoundsException("No Square for position: (" + x + ";" + y + ")");
        }

        return playboardState.get(x, y);
    }

    /**
     * The target cell comes from the square's own position. onPrePlayboardChanged fires only if a
     * square already occupied that cell, which is never the case during the first fill.
     */
    public void set(Square square) {
        if (!playboardState.insideBoard(square.getPosition().getX(), square.getPosition().getY())) {
            throw new IndexOutOfBoundsException("Position exceed PlayboardDimensions: (" + square.getPosition().getX() + ";" + square.getPosition().getY() +
                        ") Dimensions are: (" + getWidth() + ";" + getHeight() + ") ");
        }

        Square oldSquare = get(square.getPosition().getX(), square.getPosition().getY());
        if (oldSquare != null) {
            if (listener != null) {
                listener.onPrePlayboardChanged(oldSquare);
            }
        }

        playboardState.set(square);

        if (listener != null) {
            listener.onPostPlayboardChanged(square);
        }
    }

    public int getWidth() {
        return playboardState.getWidth();
    }

    public int getHeight() {
        return playboardState.getHeight();
    }

    /**
     * Each square is copied through copy(), so later changes to the board do not alter the
     * returned snapshot. The snapshot shares this board's dimensions object.
     */
    public PlayboardState getState() {
        PlayboardState playboardState = new PlayboardState(this.playboardState.playboardDimensions);

        int width = playboardState.playboardDimensions.getWidth();
        int height = playboardState.playboardDimensions.getHeight();
        for (int x = 1; x <= width; x++) {
            for (int y = 1; y <= height; y++) {
                Square square = get(x, y);
                playboardState.set(square.copy());
            }
        }

        return playboardState;
    }

    public void setState(PlayboardState state) {
        playboardState.setState(state);
    }


    /**
     * Inner, non-static class, so a new instance needs an enclosing Playboard; this is why callers
     * outside obtain one through getState. The array is indexed [x-1][y-1].
     */
    public class PlayboardState {
        private Square[][] playboard;
        private PlayboardDimensions playboardDimensions;

        public PlayboardState(PlayboardDimensions playboardDimensions) {
            this.playboardDimensions = playboardDimensions;
            this.playboard = new Square[playboardDimensions.getWidth()][playboardDimensions.getHeight()];
        }

        /**
         * True only when 1 <= x <= width and 1 <= y <= height.
         */
        boolean insideBoard(int x, int y) {
            return (x > 0 && y > 0 && (x - 1) < getWidth() && (y - 1) < getHeight());
        }

        /**
         * Performs no bounds check itself; Playboard.get checks before calling it.
         */
        public Square get(int x, int y) {
            return playboard[x - 1][y - 1];
        }

        void set(Square square) {
            playboard[(square.getPosition().getX() - 1)][(square.getPosition().getY() - 1)] = square;
        }

        int getWidth() {
            return playboardDimensions.getWidth();
        }

        int getHeight() {
            return playboardDimensions.getHeight();
        }

        /**
         * Adopts the other state's array itself, so from then on writes through either state land
         * in the same cells.
         */
        void setState(PlayboardState playboardState) {
            this.playboard = playboardState.playboard;
            this.playboardDimensions = playboardState.playboardDimensions;
        }
    }
}
