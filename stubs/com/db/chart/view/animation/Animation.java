// Local stand-in for the williamchart chart library (com.db.chart), not the real one: only the
// members this game calls.
package com.db.chart.view.animation;

import android.animation.TimeInterpolator;

/**
 * Settings of how ChartView.show brings the entries in. The stand-in takes them and draws the chart
 * in its final state at once.
 */
public class Animation {

    public Animation setAlpha(int alphaSpeed) {
        return this;
    }

    public Animation setEasing(TimeInterpolator easing) {
        return this;
    }

    public Animation setOverlap(float coefficient, int[] order) {
        return this;
    }

    public Animation setStartPoint(float x, float y) {
        return this;
    }
}
