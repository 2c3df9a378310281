/*
 * Names the effect of pairing two square badges; the two line directions count alike and the order
 * of the pair does not matter.
 */
package com.dranonor.android.quadratics.badge;

public enum SquareBadgeCombination {

    NONE,
    LINE_LINE,
    LINE_BOMB,
    BOMB_BOMB,
    STAR_LINE,
    STAR_BOMB,
    STAR_STAR;

    /**
     * Checks the cases from line pairs through star pairs; any pair involving NONE or null matches
     * no case and yields NONE. For example, LINE_VERTICAL with BOMB gives LINE_BOMB, and STAR with
     * LINE_HORIZONTAL gives STAR_LINE.
     */
    public static SquareBadgeCombination getCombination(SquareBadge firstBadge, SquareBadge secondBadge) {
        SquareBadgeCombination combination = SquareBadgeCombination.NONE;
        // Both line orientations count as one line, so horizontal paired with vertical is also
        // LINE_LINE.
        if ((firstBadge == SquareBadge.LINE_HORIZONTAL && secondBadge == SquareBadge.LINE_HORIZONTAL) ||
                (firstBadge == SquareBadge.LINE_VERTICAL && secondBadge == SquareBadge.LINE_VERTICAL) ||
                (firstBadge == SquareBadge.LINE_HORIZONTAL && secondBadge == SquareBadge.LINE_VERTICAL) ||
                (firstBadge == SquareBadge.LINE_VERTICAL && secondBadge == SquareBadge.LINE_HORIZONTAL)) {
            combination = SquareBadgeCombination.LINE_LINE;
        } else if ((firstBadge == SquareBadge.LINE_HORIZONTAL && secondBadge == SquareBadge.BOMB) ||
                (firstBadge == SquareBadge.BOMB && secondBadge == SquareBadge.LINE_HORIZONTAL) ||
                (firstBadge == SquareBadge.LINE_VERTICAL && secondBadge == SquareBadge.BOMB) ||
                (firstBadge == SquareBadge.BOMB && secondBadge == SquareBadge.LINE_VERTICAL)) {
            combination = SquareBadgeCombination.LINE_BOMB;
        } else if ((firstBadge == SquareBadge.LINE_VERTICAL && secondBadge == SquareBadge.STAR) ||
                (firstBadge == SquareBadge.STAR && secondBadge == SquareBadge.LINE_VERTICAL) ||
                (firstBadge == SquareBadge.LINE_HORIZONTAL && secondBadge == SquareBadge.STAR) ||
                (firstBadge == SquareBadge.STAR && secondBadge == SquareBadge.LINE_HORIZONTAL)) {
            combination = SquareBadgeCombination.STAR_LINE;
        } else if ((firstBadge == SquareBadge.BOMB && secondBadge == SquareBadge.STAR) ||
                (firstBadge == SquareBadge.STAR && secondBadge == SquareBadge.BOMB)) {
            combination = SquareBadgeCombination.STAR_BOMB;
        } else if (firstBadge == SquareBadge.BOMB && secondBadge == SquareBadge.BOMB) {
            combination = SquareBadgeCombination.BOMB_BOMB;
        } else if (firstBadge == SquareBadge.STAR && secondBadge == SquareBadge.STAR) {
            combination = SquareBadgeCombination.STAR_STAR;
        }
        return combination;
    }

}
