package com.dranonor.android.quadratics.badge;

import com.dranonor.android.quadratics.square.Square;

/**
 * BadgePolicy is responsible to decide the Square badge based on the count of the same squares selected by the
 * user. If the same square is selected 5, 7, 9 times in a row, the selected square is supposed to
 * acquire a badge.
 */
public final class BadgePolicy {

    public static final int MIN_SELECTION_COUNT = 5;
    /**
     * Lines need the same minimum count as any badge.
     */
    public static final int MIN_LINE_COUNT = MIN_SELECTION_COUNT;
    public static final int MIN_BOMB_COUNT = 7;
    public static final int MIN_STAR_COUNT = 9;
    
    public static final int DIRECTION_HORIZONTAL = 0;
    public static final int DIRECTION_VERTICAL = 1;

    /**
     * calculateLastDirection is a help method, to calculate the direction of the swipe, based on the coordinates
     * of the last two selected squares.
     */
    public static int calculateLastDirection(Square lastSquare, Square preLastSquare) {
        int lastDirection;
        if (lastSquare != null && preLastSquare != null) {
            // The square root of a square is the absolute difference. For example, from (2,3) to
            // (2,7) gives x=0 and y=4, which is vertical.
            double x = Math.sqrt(Math.pow(lastSquare.getPosition().getX() - preLastSquare.getPosition().getX(), 2));
            double y = Math.sqrt(Math.pow(lastSquare.getPosition().getY() - preLastSquare.getPosition().getY(), 2));
            // Ties count as horizontal, including two squares at the same position.
            lastDirection = x < y ? DIRECTION_VERTICAL : DIRECTION_HORIZONTAL;
        } else {
            // if no lastSquare or preLastSquare is provided, randomly choose a direction
            lastDirection = Math.random() < 0.5 ? DIRECTION_VERTICAL : DIRECTION_HORIZONTAL;
        }
        return lastDirection;
    }

    /**
     * Thresholds are checked highest first. 9 or more gives STAR, 7 to 8 gives BOMB, 5 to 6 gives
     * a line, and below 5 gives NONE. Direction only matters for lines. Any value other than the
     * two constants picks a line at random.
     */
    public static SquareBadge getBadge(int count, int direction) {

        SquareBadge badge = SquareBadge.NONE;

        if (count >= MIN_STAR_COUNT) {        // on minimum 9 selected
            badge = SquareBadge.STAR;
        } else if (count >= MIN_BOMB_COUNT) { // on minimum 7 selected
            badge = SquareBadge.BOMB;
        } else if (count >= MIN_LINE_COUNT) {  // on minimum 5 selected
            if (direction == DIRECTION_HORIZONTAL) {
                badge = SquareBadge.LINE_HORIZONTAL;
            } else if (direction == DIRECTION_VERTICAL) {
                badge = SquareBadge.LINE_VERTICAL;
            } else {
                badge = Math.random() < 0.5 ? SquareBadge.LINE_VERTICAL : SquareBadge.LINE_HORIZONTAL;
            }
        }
        return badge;
    }

}
