// Local stand-in for the williamchart chart library (com.db.chart), not the real one: only the
// members this game calls.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.db.chart.Tools;
import com.db.chart.model.LineSet;
import com.db.chart.view.animation.style.DashAnimation;

import java.util.ArrayList;

/**
 * Draws each set as a line through its entries, dashed or smooth as the set says, with dots.
 */
public class LineChartView extends ChartView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Takes the set's dash animation and leaves the set drawn as it is.
     */
    public void animateSet(int index, DashAnimation animation) {
    }

    @Override
    protected void onDrawChart(Canvas canvas, ArrayList<LineSet> data) {
        for (int s = 0; s < data.size(); s++) {
            LineSet set = data.get(s);
            if (set.size() == 0) {
                continue;
            }
            Path path = new Path();
            float[] previous = null;
            for (int i = 0; i < set.size(); i++) {
                float[] entry = {getEntryX(i, set.size()), getValueY(set.getValue(i))};
                if (previous == null) {
                    path.moveTo(entry[0], entry[1]);
                } else if (set.isSmooth()) {
                    float midX = (previous[0] + entry[0]) / 2;
                    path.cubicTo(midX, previous[1], midX, entry[1], entry[0], entry[1]);
                } else {
                    path.lineTo(entry[0], entry[1]);
                }
                previous = entry;
            }

            linePaint.setColor(set.getLineColor());
            linePaint.setStrokeWidth(set.getLineThickness());
            if (set.isDashed()) {
                linePaint.setPathEffect(new DashPathEffect(
                        new float[]{Tools.fromDpToPx(6), Tools.fromDpToPx(4)}, 0));
            } else {
                linePaint.setPathEffect(null);
            }
            canvas.drawPath(path, linePaint);

            if (set.hasDots()) {
                for (int i = 0; i < set.size(); i++) {
                    float x = getEntryX(i, set.size());
                    float y = getValueY(set.getValue(i));
                    dotPaint.setStyle(Paint.Style.FILL);
                    dotPaint.setColor(set.getDotsColor());
                    canvas.drawCircle(x, y, set.getDotsRadius(), dotPaint);
                    if (set.getDotsStrokeThickness() > 0) {
                        dotPaint.setStyle(Paint.Style.STROKE);
                        dotPaint.setStrokeWidth(set.getDotsStrokeThickness());
                        dotPaint.setColor(set.getDotsStrokeColor());
                        canvas.drawCircle(x, y, set.getDotsRadius(), dotPaint);
                    }
                }
            }
        }
    }
}
