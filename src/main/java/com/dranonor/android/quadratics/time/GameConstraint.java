/*
 * Contract for a game limit of type TIME or MOVE: a current and a maximum value, run, pause, reset
 * and undo calls, a limitHit check and a listener told of changes.
 */
package com.dranonor.android.quadratics.time;

public interface GameConstraint {
    enum Type {
        TIME,
        MOVE
    }

    int getConstraintValue();
    void setConstraintValue(int value);

    Type getType();

    void setConstraintChangedListener(OnGameConstraintChangedListener listener);

    boolean limitHit();

    void run();
    void add(int value);
    void reset();
    void pause();
    void consume();
    void performUndo();

    int getMaximumValue();

    interface OnGameConstraintChangedListener {
        void onGameTimeConstraintChanged(GameConstraint gameConstraint);
    }
}
