// Local stand-in for the williamchart chart library (com.db.chart), not the real one: only the
// members this game calls.
package com.db.chart.view.animation;

import android.animation.TimeInterpolator;

/**
 * How ChartView.show brings the entries in: over the duration every entry moves from the start
 * point to its place and fades in, in the given order, each one overlapping the one before.
 */
public class Animation {

    public static final int DEFAULT_DURATION = 1000;

    private int duration = DEFAULT_DURATION;
    private int alphaSpeed = -1;
    private TimeInterpolator easing;
    private float overlap = 1f;
    private int[] order;
    private float startX = -1f;
    private float startY = -1f;

    public int getDuration() {
        return duration;
    }

    /**
     * Entries fade in this many times faster than they move; -1 leaves them opaque.
     */
    public Animation setAlpha(int alphaSpeed) {
        this.alphaSpeed = alphaSpeed;
        return this;
    }

    public Animation setEasing(TimeInterpolator easing) {
        this.easing = easing;
        return this;
    }

    /**
     * With coefficient 1 all entries move at once; with 0 each starts when the one before ends.
     * order lists entry indices in the order they start.
     */
    public Animation setOverlap(float coefficient, int[] order) {
        this.overlap = coefficient;
        this.order = order;
        return this;
    }

    /**
     * Start point as fractions (0 to 1) of the chart area, 0 being left and bottom; a negative
     * coordinate keeps the entry's own.
     */
    public Animation setStartPoint(float x, float y) {
        this.startX = x;
        this.startY = y;
        return this;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    /**
     * Progress (0 to 1, eased) of one entry at the given fraction of the whole animation.
     */
    public float getEntryProgress(int entryIndex, int entryCount, float fraction) {
        int rank = entryIndex;
        if (order != null) {
            for (int i = 0; i < order.length; i++) {
                if (order[i] == entryIndex) {
                    rank = i;
                    break;
                }
            }
        }
        // Each entry runs for span; entry k starts at k * span * (1 - overlap).
        float step = 1f - overlap;
        float span = 1f / (1f + step * Math.max(0, entryCount - 1));
        float progress = (fraction - rank * span * step) / span;
        progress = Math.max(0f, Math.min(1f, progress));
        return easing != null ? easing.getInterpolation(progress) : progress;
    }

    /**
     * Alpha (0 to 1) of an entry at the given progress.
     */
    public float getEntryAlpha(float progress) {
        return alphaSpeed < 0 ? 1f : Math.min(1f, progress * alphaSpeed);
    }
}
