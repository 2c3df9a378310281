/*
 * Holds a mutable x/y grid coordinate with value equality and Euclidean distances. Setters and
 * offsets change the position in place. A position already used as a HashMap key must not be
 * changed, or lookups with equal coordinates will miss it.
 */
package com.dranonor.android.quadratics.square;

import java.io.Serializable;

public class SquarePosition implements Serializable {
    private int x;
    private int y;

    public SquarePosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public double getDistanceToOrigin() {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    public double getDistanceToSquare(SquarePosition position) {
        // From (1,1) to (2,2) this gives sqrt(2) ≈ 1.414, which Square.isNextNeighbor treats as a
        // neighbour.
        return Math.sqrt(Math.pow(x - position.x, 2) + Math.pow(y - position.y, 2));
    }

    public void offsetX(int offsetX) {
        this.x += offsetX;
    }

    public void offsetY(int offsetY) {
        this.y += offsetY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SquarePosition that = (SquarePosition) o;
        if (x != that.getX()) {
            return false;
        } else if (y != that.getY()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For (2,3) the result is 31*2+3 = 65, which matches equals because both use only x and y.
        int result = x;
        result = 31 * result + y;
        return result;
    }

    @Override
    public String toString() {
        return "SquarePosition{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
