/*
 * Base for searches that ask whether any valid selection is still possible on the board. A
 * subclass constructor installs its checker, selectionsRemaining runs the search, and a hit is
 * kept as the last valid selection.
 */
package com.dranonor.android.quadratics.selection.core;

import com.dranonor.android.quadratics.playboard.Playboard;
import com.dranonor.android.quadratics.selection.SelectedSquares;

public abstract class SelectionRemaining {

    private SelectionChecker selectionChecker;
    private Playboard playboard;
    private SelectedSquares lastValidSelection;

    public SelectionRemaining(Playboard playboard) {
        this.playboard = playboard;
    }

    public abstract boolean selectionsRemaining();

    /**
     * Null until a search has stored a hit, and null again after invalidateLastValidRectangle.
     */
    public SelectedSquares getLastValidRectangle() {
        return lastValidSelection;
    }

    public void invalidateLastValidRectangle() {
        lastValidSelection = null;
    }

    protected Playboard getPlayboard() {
        return playboard;
    }

    protected SelectionChecker getSelectionChecker() {
        return selectionChecker;
    }

    protected void setLastValidSelection(SelectedSquares lastValidSelection) {
        this.lastValidSelection = lastValidSelection;
    }

    protected void setSelectionChecker(SelectionChecker selectionChecker) {
        this.selectionChecker = selectionChecker;
    }
}
