package com.dranonor.android.quadratics.game;

import android.os.Bundle;

import com.dranonor.android.quadratics.time.GameConstraint;
import com.dranonor.android.quadratics.util.Restorable;

/**
 *
 * This class implements the GameConstraint interface and reimplements the
 * methods of the interface.
 *
 */
public class AndroidMoveConstraint implements GameConstraint,
        Restorable {

    /**
     * Bundle keys; save() and restore() must use the same ones.
     */
    private static final String TAG_MAXMOVES = "maxMoves";
    private static final String TAG_LEFTMOVES = "leftMoves";
    private static final String TAG_LIMITHIT = "limitHit";

    // The callback to notify the observing client when there is any change
    // in the internal state of the move counter.
    private OnGameConstraintChangedListener moveChangedListener;
    // The maximum number of moves that this instance can have.
    private int maxMoves;
    // The number of moves left in the current state of the game.
    private int leftMoves;
    // Flag indicating whether the user has hit the limit on his moves.
    private boolean limitHit = false;

    public AndroidMoveConstraint() {
    }

    /**
     * The method to set the callback for every change in the internal state
     * of this instance. <p/>
     *
     * The method accepts a client that has the OnGameConstraintChangedListener
     * interface implemented.
     *
     * @param listener the instance of OnGameConstraintChangedListener that is
     *                 to be notified for every change in the internal state.
     */
    public void setConstraintChangedListener(OnGameConstraintChangedListener listener) {
        moveChangedListener = listener;
    }

    /**
     * The method to reset this instance from the old game instance so that this
     * instance is set up for the new game.
     */
    public void reset() {
        // Refills to the value given by setConstraintValue(). Call that first, or the count resets
        // to zero.
        leftMoves = maxMoves;
        limitHit = false;

        notifyListener();
    }

    public void run() {
    }

    public void pause() {
    }

    /**
     * The method to consume one move in the move counter.
     */
    public void consume() {
        // The count can go below zero. limitHit is set once it reaches zero, e.g. with maxMoves 3
        // the third consume() sets it.
        --leftMoves;
        if( leftMoves <= 0 ){
            limitHit = true;
        }

        notifyListener();
    }

    /**
     * The method to take back a move in the event the user requested for an
     * undo.
     */
    public void performUndo() {
        // limitHit is not cleared here, so it stays set even when the count climbs back above
        // zero.
        ++leftMoves;

        notifyListener();
    }

    /**
     * The method invoked by the client to check whether the game returned due to
     * the move counter limit over.
     *
     * @return true if the user ended up his/her moves before completing the
     * level, false if he/she completed the level before running out of moves.
     */
    public boolean limitHit (){
        return limitHit;
    }

    /**
     * The method to get the type/kind of this move counter.
     */
    public Type getType(){
        return Type.MOVE;
    }

    /**
     * The method to add more moves.
     *
     * @param moves the number of moves to add.
     */
    public void add(int moves) {
        // Like performUndo(), this leaves limitHit as it was. A negative value removes moves.
        leftMoves += moves;

        notifyListener();
    }

    public int getMaximumValue(){
        return maxMoves;
    }

    public int getConstraintValue(){
        return leftMoves;
    }

    /**
     * Sets the maximum and refills the count, without notifying the listener or touching limitHit.
     */
    public void setConstraintValue(int value) {
        maxMoves = value;
        leftMoves = maxMoves;
    }

    public void save(Bundle bundle) {
        bundle.putInt(TAG_MAXMOVES, maxMoves);
        bundle.putInt(TAG_LEFTMOVES, leftMoves);
        bundle.putBoolean(TAG_LIMITHIT, limitHit);
    }

    public void restore(Bundle bundle) {
        // Missing keys read as 0 and false, the Bundle defaults.
        maxMoves = bundle.getInt(TAG_MAXMOVES);
        leftMoves = bundle.getInt(TAG_LEFTMOVES);
        limitHit = bundle.getBoolean(TAG_LIMITHIT);

        // Notify after all three fields are restored, so the listener sees a consistent state.
        notifyListener();
    }

    protected void notifyListener() {
        // The listener is optional. With none set, changes are silent.
        if( moveChangedListener != null ){
            moveChangedListener.onGameTimeConstraintChanged(this);
        }
    }
}
