/*
 * Decides, square by square, whether a selection may grow, and tracks the colour the selection is
 * bound to. onSelectionStarted fixes the colour from the first square, and isSelectionValid then
 * judges each further square against the last one in the given SelectedSquares. The reset methods
 * clear the colour, and every colour change is pushed to an optional listener. In badge-only mode
 * the only squares accepted are ones already selected.
 */
package com.dranonor.android.quadratics.selection;

import com.dranonor.android.quadratics.selection.util.OnSelectionColorChangedListener;
import com.dranonor.android.quadratics.square.Square;

public class SelectionPolicy {

    public static final int STAR_COLOR = 0x80C0C0C0;

    /**
     * Integer.MAX_VALUE marks that no colour has been chosen yet.
     */
    private int selectedColor = Integer.MAX_VALUE;
    private boolean badgeOnly = false;
    /**
     * Refreshed on each isSelectionValid call to the final square of the selection, or null if the
     * selection is empty.
     */
    private Square lastSquare;
    private OnSelectionColorChangedListener colorChangedListener;

    /**
     * Expects the colour to have been set by onSelectionStarted; a new square must neighbour the
     * last selected one and must not be fixed.
     */
    public boolean isSelectionValid(SelectedSquares squares, Square newSquare) {
        boolean result;

        lastSquare = squares.getCount() > 0 ? squares.getSquare(squares.getCount() - 1) : null;

        // Badge-only mode skips the neighbour, fixed and colour rules entirely.
        if (badgeOnly) {
            result = squares.contains(newSquare);
        } else if (lastSquare == null || !newSquare.isNextNeighbor(lastSquare) || newSquare.isFixed()) {
            result = false;
        } else {
            // When a star square starts the selection alone, the second square decides the colour:
            // a plain square lends its own colour, while a second star keeps STAR_COLOR, and the
            // listener learns the result.
            if (lastSquare.hasStarBadge() && squares.getCount() == 1) {
                /*
                    star square is always at the beginning of selection
                 */
                selectedColor = newSquare.hasStarBadge() ? STAR_COLOR : newSquare.getColor();
                notifyColorChanged();
                result = true;

            } else if (squares.getCount() == 1 && lastSquare.hasBadge() && newSquare.hasBadge()) {
                result = true;
            } else {
                // From here on a square joins only if it matches the chosen colour or carries a
                // star, which acts as a wildcard.
                result = (newSquare.hasSameColor(selectedColor)) || newSquare.hasStarBadge();
            }
        }

        return result;
    }

    private void notifyColorChanged() {
        if (colorChangedListener != null) {
            colorChangedListener.onSelectionColorChanged(selectedColor);
        }
    }

    public void setColorChangedListener(OnSelectionColorChangedListener listener) {
        colorChangedListener = listener;
    }

    public void setBadgeOnly() {
        this.badgeOnly = true;
    }

    public boolean isBadgeOnly() {
        return badgeOnly;
    }

    /**
     * Reports the no-colour marker to the listener before leaving badge-only mode.
     */
    public void reset() {
        selectedColor = Integer.MAX_VALUE;
        notifyColorChanged();

        resetBadgeOnly();
    }

    public void resetStarOnly() {
        selectedColor = STAR_COLOR;
        notifyColorChanged();

        resetBadgeOnly();
    }

    public void resetBadgeOnly() {
        badgeOnly = false;
    }

    public boolean onSelectionStarted(Square square) {
        boolean successfullySelected = false;

        // Empty or fixed squares cannot start a selection; in that case the colour, the mode and
        // the listener are left untouched.
        if (!square.isEmpty() && !square.isFixed()) {
            badgeOnly = false;

            if (!square.hasStarBadge())
            //TODO: can make this conditional more elegant
            {
                selectedColor = square.getColor();
            } else {
                selectedColor = STAR_COLOR;
            }
            notifyColorChanged();

            successfullySelected = true;

        }

        return successfullySelected;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Square getLastSquare() {
        return lastSquare;
    }
}
