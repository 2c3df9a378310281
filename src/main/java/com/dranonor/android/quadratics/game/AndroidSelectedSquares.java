/*
 * Stores the current selection as a list of per-square Bundles built by SquareUtil, and rebuilds
 * it by adding each converted square back in the stored order.
 */
package com.dranonor.android.quadratics.game;

import android.os.Bundle;

import com.dranonor.android.quadratics.selection.SelectedSquares;
import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.util.Restorable;
import com.dranonor.android.quadratics.util.SquareUtil;

import java.util.ArrayList;

public class AndroidSelectedSquares extends SelectedSquares implements Restorable {

    private static final String TAG_SELECTED_SQUARES = "selectedSquares";

    public AndroidSelectedSquares() {
        super();
    }

    public void save(Bundle bundle) {
        // The capacity matches the selection size, and this iteration order is the order in which
        // restore re-adds the squares.
        ArrayList<Bundle> selectedSquares = new ArrayList<Bundle>(getCount());
        for (Square square : this) {
            selectedSquares.add(SquareUtil.convertSquareToBundle(square));
        }

        bundle.putParcelableArrayList(TAG_SELECTED_SQUARES, selectedSquares);
    }

    public void restore(Bundle bundle) {
        ArrayList<Bundle> selectedSquares = bundle.getParcelableArrayList(TAG_SELECTED_SQUARES);
        // restore appends to the squares already selected instead of replacing them.
        for (Bundle b : selectedSquares) {
            add(SquareUtil.convertBundleToSquare(b));
        }
    }
}
