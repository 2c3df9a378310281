// Local stand-in for the williamchart chart library (com.db.chart), not the real one: only the
// members this game calls.
package com.db.chart.view;

/**
 * Axis options of a ChartView.
 */
public class AxisController {

    /**
     * Where an axis draws its labels: none, or outside the chart area.
     */
    public enum LabelPosition {
        NONE, OUTSIDE
    }
}
