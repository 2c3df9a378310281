/*
 * Base for rules that judge whether the squares in a ScoreCounterBundle form a valid selection;
 * each subclass reads the board through the shared, replaceable playboard field.
 */
package com.dranonor.android.quadratics.selection.core;

import com.dranonor.android.quadratics.playboard.Playboard;
import com.dranonor.android.quadratics.score.ScoreCounterBundle;

public abstract class SelectionChecker {

    protected Playboard playboard;

    protected SelectionChecker(Playboard playboard) {
        this.playboard = playboard;
    }

    public void setPlayboard(Playboard playboard) {
        this.playboard = playboard;
    }

    public abstract boolean performCheck(ScoreCounterBundle scoreCounterBundle);
}
