// Local stand-in for the williamchart chart library (com.db.chart), not the real one: only the
// members this game calls.
package com.db.chart.view.animation.style;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Draws one line set in as a growing dash, from its first entry to its last.
 */
public class DashAnimation {

    private static final int DURATION = 800;

    private float fraction = 1f;
    private ValueAnimator animator;

    /**
     * Starts over from an empty line and redraws the chart on every frame.
     */
    public void start(final View chart) {
        fraction = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                chart.invalidate();
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
        fraction = 1f;
    }

    /**
     * Share (0 to 1) of the line drawn so far.
     */
    public float getFraction() {
        return fraction;
    }
}
