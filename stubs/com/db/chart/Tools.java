// Local stand-in for the williamchart chart library (com.db.chart), not the real one: only the
// members this game calls.
package com.db.chart;

import android.content.res.Resources;

/**
 * Unit helpers.
 */
public class Tools {

    /**
     * Converts density-independent pixels to pixels of the current display.
     */
    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
