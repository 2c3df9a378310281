package com.dranonor.android.quadratics.playboard;

import com.dranonor.android.quadratics.level.LevelPlayboard;
import com.dranonor.android.quadratics.playboard.modifier.PlayboardModifier;
import com.dranonor.android.quadratics.playboard.modifier.RectanglePlayboardModifier;
import com.dranonor.android.quadratics.score.ScoreCounterBundle;
import com.dranonor.android.quadratics.selection.util.OnSelectionChangedListener;

/**
 * Base manager that owns the board, its dimensions, the modifier that applies valid selections,
 * and a single undo snapshot. initializePlayboard must run first, since getPlayboard returns null
 * until then. A valid selection snapshots the board before the modifier changes it, which allows
 * exactly one step of undo. invalidate is an empty hook that subclasses override to redraw after
 * undo or shuffle.
 */
public class PlayboardManager {

    private PlayboardDimensions playboardDimensions;
    private Playboard playboard;

    private Playboard.PlayboardState previousPlayboardState;

    protected PlayboardModifier playboardModifier;

    private OnSelectionChangedListener selectionChangedListener;


    /**
     * The modifier works on the newly created board. It is told whether the level allows empty
     * squares.
     */
    public void initializePlayboard(LevelPlayboard levelPlayboard, boolean isColorBlind) {
        this.playboardDimensions = levelPlayboard.getDimensions();
        this.playboard = new Playboard(levelPlayboard, isColorBlind);

        this.playboardModifier = new RectanglePlayboardModifier(playboard);
        this.playboardModifier.setEmptySquarePossible(levelPlayboard.hasEmptySquares());
    }

    public void invalidate() {
        //override to do something if playboard has to be changed
    }

    public Playboard getPlayboard() {
        return playboard;
    }

    public PlayboardDimensions getPlayboardDimensions() {
        return playboardDimensions;
    }

    public void setSelectionChangedListener(OnSelectionChangedListener selectionChangedListener) {
        this.selectionChangedListener = selectionChangedListener;
    }

    protected OnSelectionChangedListener getSelectionChangedListener() {
        return selectionChangedListener;
    }

    protected Playboard.PlayboardState getPreviousPlayboardState() {
        return previousPlayboardState;
    }

    protected void setPreviousPlayboardState(Playboard.PlayboardState previousPlayboardState) {
        this.previousPlayboardState = previousPlayboardState;
    }

    public boolean canUndo() {
        return previousPlayboardState != null;
    }

    /**
     * Call only when canUndo() is true. The snapshot is cleared afterwards, so a second undo is
     * not possible until the next valid selection.
     */
    public void performUndo() {
        playboard.setState(previousPlayboardState);
        previousPlayboardState = null;
        invalidate();
    }

    public void shuffleBoard() {
        playboard.shuffleBoard();
        invalidate();
    }

    public void onSelectionValid(ScoreCounterBundle scoreCounterBundle) {
        // The snapshot is taken before scoring and modification, so undo returns the board as it
        // was before this move.
        setPreviousPlayboardState(playboard.getState());
        scoreCounterBundle.onSelectionValid();
        playboardModifier.modifyPlayboard(scoreCounterBundle);
    }

    /**
     * Only the undo snapshot is cleared here. Subclasses reset the board itself.
     */
    public void resetGame() {
        previousPlayboardState = null;
    }
}
