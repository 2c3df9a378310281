/*
 * Wraps a Square in a Bundle as a Serializable under the key "Square" and casts it back out, so
 * both methods depend on sharing that key.
 */
package com.dranonor.android.quadratics.util;

import android.os.Bundle;

import com.dranonor.android.quadratics.square.Square;

public class SquareUtil {
    public static Bundle convertSquareToBundle(Square square) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Square", square);
        return bundle;
    }

    public static Square convertBundleToSquare(Bundle bundle) {
        return (Square) bundle.getSerializable("Square");
    }
}
