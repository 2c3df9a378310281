// Local stand-in for the williamchart chart library (com.db.chart), not the real one: only the
// members this game calls.
package com.db.chart.view.animation.style;

/**
 * Draws one line set in as a growing dash; the stand-in draws the set whole at once.
 */
public class DashAnimation {
}
