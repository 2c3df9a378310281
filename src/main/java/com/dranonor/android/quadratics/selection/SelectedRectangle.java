/*
 * Holds an axis-aligned block of board cells by its inclusive X and Y bounds. It can be built
 * either from explicit bounds or from two opposite corner squares given in any order. The per-axis
 * cell counts are fixed at construction, and each corner getter hands out a fresh position built
 * from the bounds.
 */
package com.dranonor.android.quadratics.selection;

import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.square.SquarePosition;

public class SelectedRectangle {

    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    /**
     * Inclusive cell counts: bounds 2..4 give a count of 3, and equal bounds give 1.
     */
    private int yCount;
    private int xCount;

    public SelectedRectangle(int minX, int maxX, int minY, int maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        this.yCount = maxY - minY + 1;
        this.xCount = maxX - minX + 1;
    }

    /**
     * Sorts the two squares' coordinates per axis, so squares at (4,1) and (2,3) yield X 2..4 and
     * Y 1..3 whichever one is passed first.
     */
    public SelectedRectangle(Square squareA, Square squareB) {
        minY = Math.min(squareA.getPosition().getY(), squareB.getPosition().getY());
        maxY = Math.max(squareA.getPosition().getY(), squareB.getPosition().getY());

        minX = Math.min(squareA.getPosition().getX(), squareB.getPosition().getX());
        maxX = Math.max(squareA.getPosition().getX(), squareB.getPosition().getX());

        this.yCount = maxY - minY + 1;
        this.xCount = maxX - minX + 1;
    }

    public int getMinX() {
        return minX;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMinY() {
        return minY;
    }

    public int getMaxY() {
        return maxY;
    }

    public int getCountX() {
        return xCount;
    }

    public int getCountY() {
        return yCount;
    }

    /**
     * Number of cells covered; X 2..4 and Y 1..3 gives 3 * 3 = 9.
     */
    public int getArea() {
        return getCountX() * getCountY();
    }

    /**
     * Top is taken as the smaller Y and left as the smaller X.
     */
    public SquarePosition getTopLeft() {
        return new SquarePosition(minX, minY);
    }

    public SquarePosition getTopRight() {
        return new SquarePosition(maxX, minY);
    }

    public SquarePosition getBottomLeft() {
        return new SquarePosition(minX, maxY);
    }

    public SquarePosition getBottomRight() {
        return new SquarePosition(maxX, maxY);
    }

    @Override
    public String toString() {
        return "SelectedRectangle{" +
                "minX=" + minX +
                ", maxX=" + maxX +
                ", minY=" + minY +
                ", maxY=" + maxY +
                ", yCount=" + yCount +
                ", xCount=" + xCount +
                '}';
    }
}
