/*
 * Produces the full grid of squares in row-major order, with y outer and x inner, both starting at
 * 1. Each cell is handed to a SquareCreator: SingleSquareCreator for random boards,
 * LevelSquareCreator for level boards. Callers either iterate the list or pull squares one at a
 * time with getSquare, which advances a cursor. shuffleSquares rebuilds the list from an existing
 * board, making new squares for cells with no badge and keeping squares that have one.
 */
package com.dranonor.android.quadratics.square.creator;

import com.dranonor.android.quadratics.badge.SquareBadge;
import com.dranonor.android.quadratics.level.LevelPlayboard;
import com.dranonor.android.quadratics.playboard.Playboard;
import com.dranonor.android.quadratics.playboard.PlayboardDimensions;
import com.dranonor.android.quadratics.square.Square;

import java.util.ArrayList;
import java.util.Iterator;

public class PlayboardSquareCreator implements Iterable<Square> {
    private ArrayList<Square> squares;
    /**
     * This is the cursor for getSquare; neither initializeSquares nor shuffleSquares resets it.
     */
    private int index = 0;
    private SquareCreator singleSquareCreator;
    private PlayboardDimensions playboardDimensions;

    public PlayboardSquareCreator(PlayboardDimensions playboardDimensions) {
        this(playboardDimensions, false);
    }

    public PlayboardSquareCreator(PlayboardDimensions playboardDimensions, boolean colorBlindMode) {
        this.playboardDimensions = playboardDimensions;
        this.singleSquareCreator = new SingleSquareCreator(colorBlindMode);
        initializeSquares();
    }

    public PlayboardSquareCreator(LevelPlayboard levelPlayboard, boolean colorBlindMode) {
        this.playboardDimensions = levelPlayboard.getDimensions();
        this.singleSquareCreator = new LevelSquareCreator(levelPlayboard, colorBlindMode);
        initializeSquares();
    }

    public void initializeSquares() {
        // The list is replaced, not cleared, so an iterator taken earlier still walks the old
        // list.
        squares = new ArrayList<Square>(getCount());

        // For a 3x2 board the order is (1,1),(2,1),(3,1),(1,2),(2,2),(3,2), so list index i maps
        // to x = i % width + 1 and y = i / width + 1.
        for (int y = 1; y <= playboardDimensions.getHeight(); y++) {
            for (int x = 1; x <= playboardDimensions.getWidth(); x++) {
                squares.add(singleSquareCreator.createSquare(x, y));
            }
        }
    }

    public void shuffleSquares(Playboard board) {
        squares = new ArrayList<Square>(getCount());

        for (int y = 1; y <= playboardDimensions.getHeight(); y++) {
            for (int x = 1; x <= playboardDimensions.getWidth(); x++) {
                Square square = board.get(x,y);
                // Only SquareBadge.NONE triggers a new square. A square with a null badge, like
                // any badged square, is kept as the same instance.
                if (square.getBadge() == SquareBadge.NONE) {
                    squares.add(singleSquareCreator.createSquare(x, y));
                } else {
                    squares.add(square);
                }
            }
        }
    }

    public int getCount() {
        return playboardDimensions.getSize();
    }

    public Square getSquare() {
        int current = index++;
        // The cursor advances even when the call throws.
        if (current >= squares.size()) {
            throw new RuntimeException("Requested more Squares than in PlayboardDimensions!");
        } else {
            return squares.get(current);
        }
    }

    @Override
    public Iterator<Square> iterator() {
        return squares.iterator();
    }
}
