/*
 * Converts dips to whole pixels by multiplying by screen density and rounding, so 10 dips at
 * density 1.5 give 15.
 */
package com.dranonor.android.quadratics.util;

import android.content.res.Resources;

public class DimensionsUtils {
    /**
     * Converts dips to pixels.
     */

    public static int convertDipsToPixels(Resources resources, float dips) {
        final float scale = resources.getDisplayMetrics().density;
        return Math.round(dips * scale);
    }
}
