/*
 * Callback contract for Playboard: notified around each square replacement, on a changed rectangle
 * of squares, and on board reset or shuffle.
 */
package com.dranonor.android.quadratics.playboard;

import com.dranonor.android.quadratics.selection.SelectedRectangle;
import com.dranonor.android.quadratics.square.Square;

public interface OnPlayboardChangedListener {
    void onPrePlayboardChanged(Square oldSquare);
    void onPostPlayboardChanged(Square newSquare);
    void onPlayboardChanged(Playboard playboard, SelectedRectangle changedSquareArea);
    void onPlayboardReseted();
}
