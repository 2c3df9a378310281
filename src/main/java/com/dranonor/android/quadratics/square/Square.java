/*
 * Models one cell of the playboard. Each cell has a position, an int color, a badge and a group of
 * state flags: hole, chained, parasite, slanted, empty, blockade and fixed. Equality and hashing
 * use only position, color and badge, so two squares that differ only in their flags are equal.
 * copy() gives a square with its own SquarePosition object and every flag carried over.
 * isSelectable combines four of the flags to decide whether the player may pick the square.
 */
package com.dranonor.android.quadratics.square;

import com.dranonor.android.quadratics.badge.SquareBadge;

import java.io.Serializable;

public class Square implements Serializable {
    public static enum SlantedAngle {NONE, SLANTED_0, SLANTED_45, SLANTED_135}

    private SquarePosition position;
    private int color;
    private SquareBadge badge;

    private boolean isHole;
    private boolean isChained;
    private boolean isParasite;
    private boolean isSlanted;
    private boolean isEmpty;
    private boolean hasBlockade;
    private int blockadeCount;
    private SlantedAngle slantedAngle;
    private boolean isFixed;

    /**
     * Every flag starts false, blockadeCount starts at 0 and slantedAngle starts null until a
     * setter assigns them.
     */
    public Square(SquarePosition position, int color, SquareBadge badge) {
        this.position = position;
        this.color = color;
        this.badge = badge;
    }

    public SquarePosition getPosition() {
        return position;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public SquareBadge getBadge() {
        return badge;
    }

    public void setBadge(SquareBadge badge) {
        this.badge = badge;
    }

    /**
     * A null badge and SquareBadge.NONE both count as no badge.
     */
    public boolean hasBadge() {
        return getBadge() != null && getBadge() != SquareBadge.NONE;
    }

    /**
     * Uses Euclidean distance below 2. An orthogonal neighbour gives 1 and a diagonal one gives
     * sqrt(2) ≈ 1.41, so both match. Two steps along a row give exactly 2 and fail. The square
     * itself gives 0 and also matches.
     */
    public boolean isNextNeighbor(Square square) {
        return position.getDistanceToSquare(square.getPosition()) < 2;
    }

    public boolean hasSameColor(int color) {
        return this.color == color;
    }

    public boolean isHole() {
        return isHole;
    }

    public boolean isChained() {
        return isChained;
    }

    public boolean isParasite() {
        return isParasite;
    }

    public boolean isSlanted() {
        return isSlanted;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * hasBlockade and blockadeCount have separate setters, and neither setter keeps the other in
     * step.
     */
    public boolean isHasBlockade() {
        return hasBlockade;
    }

    public int getBlockadeCount() {
        return blockadeCount;
    }

    public SlantedAngle getSlantedAngle() {
        return slantedAngle;
    }

    public void setSlantedAngle(SlantedAngle slantedAngle) {
        this.slantedAngle = slantedAngle;
    }

    public void setHole(boolean hole) {
        isHole = hole;
    }

    public void setChained(boolean chained) {
        isChained = chained;
    }

    public void setParasite(boolean parasite) {
        isParasite = parasite;
    }

    public void setSlanted(boolean slanted) {
        isSlanted = slanted;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setHasBlockade(boolean hasBlockade) {
        this.hasBlockade = hasBlockade;
    }

    public void setBlockadeCount(int blockadeCount) {
        this.blockadeCount = blockadeCount;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public void setFixed(boolean isFixed) {
        this.isFixed = isFixed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Square that = (Square) o;

        // Flags and slant angle are ignored, so a chained square and a free square with the same
        // position, color and badge are equal.
        return that.getPosition().equals(this.getPosition()) && that.getColor() == this.getColor() && that.getBadge() == this.getBadge();
    }

    @Override
    public int hashCode() {
        // Built from the fields that equals compares, so equal squares share a bucket.
        int result = position.hashCode();
        result = 31 * result + color;
        result = 31 * result + (badge != null ? badge.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Badge and flags are left out of the text.
        return "Square{" +
                "position=" + position +
                ", color=" + color +
                '}';
    }

    public Square copy() {
        // A new SquarePosition is created so that offsetting the copy's position leaves the
        // original untouched.
        Square square = new Square(new SquarePosition(position.getX(), position.getY()), color, badge);
        square.setEmpty(isEmpty);
        square.setBlockadeCount(blockadeCount);
        square.setHasBlockade(hasBlockade);
        square.setChained(isChained);
        square.setHole(isHole);
        square.setParasite(isParasite);
        square.setSlanted(isSlanted);
        square.setSlantedAngle(slantedAngle);
        square.setFixed(isFixed);
        return square;
    }

    public boolean hasStarBadge() {
        return hasBadge() && getBadge() == SquareBadge.STAR;
    }

    /**
     * Empty, parasite and blockade squares stay selectable; only chained, fixed, hole or slanted
     * squares block selection.
     */
    public boolean isSelectable() {
        return !isChained && !isFixed && !isHole && !isSlanted;
    }
}
