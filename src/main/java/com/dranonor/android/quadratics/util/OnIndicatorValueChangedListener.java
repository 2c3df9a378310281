package com.dranonor.android.quadratics.util;

import com.dranonor.android.quadratics.selection.util.OnSelectionChangedListener;
import com.dranonor.android.quadratics.selection.util.OnSelectionColorChangedListener;

/**
 * An interface to listen for changes in indicator state
 */
public interface OnIndicatorValueChangedListener extends OnSelectionChangedListener, OnSelectionColorChangedListener {
    /**
     * A callback for when an indicator selection is cleared
     */
    void onSelectionCleared();
}
