// Local stand-in for the williamchart chart library (com.db.chart), not the real one: only the
// members this game calls.
package com.db.chart.view.animation.easing.cubic;

import android.animation.TimeInterpolator;

/**
 * Cubic ease-out: fast start, slow end.
 */
public class CubicEaseOut implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        float t = input - 1f;
        return t * t * t + 1f;
    }
}
