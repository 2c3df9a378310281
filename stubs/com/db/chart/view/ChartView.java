// Local stand-in for the williamchart chart library (com.db.chart), not the real one: only the
// members this game calls.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.LineSet;
import com.db.chart.view.animation.Animation;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Chart base: holds the sets and the axis settings, draws axes, grid and labels, maps values to
 * pixels and turns taps on an entry into OnEntryClickListener calls. Nothing is drawn until show()
 * is called. Tooltips are child views, placed by their RelativeLayout margins.
 */
public abstract class ChartView extends RelativeLayout {

    /**
     * Which grid lines are drawn: none, or one at every y step.
     */
    public enum GridType {
        NONE, HORIZONTAL
    }

    protected final ArrayList<LineSet> data = new ArrayList<>();

    private OnEntryClickListener entryClickListener;
    private float borderSpacing;
    private GridType gridType = GridType.NONE;
    private Paint gridPaint;
    private boolean xAxis = true;
    private boolean yAxis = true;
    private AxisController.LabelPosition xLabels = AxisController.LabelPosition.OUTSIDE;
    private AxisController.LabelPosition yLabels = AxisController.LabelPosition.OUTSIDE;
    private int minValue = 0;
    private int maxValue = 0;
    private int step = 1;
    private DecimalFormat labelsFormat = new DecimalFormat();

    private boolean shown;

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect area = new Rect();

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        axisPaint.setColor(Color.WHITE);
        axisPaint.setStrokeWidth(Tools.fromDpToPx(1));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(Tools.fromDpToPx(12));
    }

    public void addData(LineSet set) {
        data.add(set);
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        this.entryClickListener = listener;
    }

    /**
     * Space between the axes and the first and last entry.
     */
    public ChartView setBorderSpacing(float spacing) {
        this.borderSpacing = spacing;
        return this;
    }

    public ChartView setGrid(GridType type, Paint paint) {
        this.gridType = type;
        this.gridPaint = paint;
        return this;
    }

    public ChartView setXAxis(boolean show) {
        this.xAxis = show;
        return this;
    }

    public ChartView setYAxis(boolean show) {
        this.yAxis = show;
        return this;
    }

    public ChartView setXLabels(AxisController.LabelPosition position) {
        this.xLabels = position;
        return this;
    }

    public ChartView setYLabels(AxisController.LabelPosition position) {
        this.yLabels = position;
        return this;
    }

    /**
     * The y axis runs from min to max, labelled and gridded every step.
     */
    public ChartView setAxisBorderValues(int min, int max, int step) {
        this.minValue = min;
        this.maxValue = max;
        this.step = step;
        return this;
    }

    public ChartView setLabelsFormat(DecimalFormat format) {
        this.labelsFormat = format;
        return this;
    }

    /**
     * Draws the chart in its final state at once; the animation's settings are taken and not played.
     */
    public void show(Animation animation) {
        this.shown = true;
        invalidate();
    }


    /**
     * Drops all sets, tooltips and settings of the last show, so nothing is drawn.
     */
    public void reset() {
        data.clear();
        removeAllViews();
        shown = false;
        gridType = GridType.NONE;
        minValue = 0;
        maxValue = 0;
        step = 1;
        invalidate();
    }

    /**
     * Adds the tooltip view over the chart; its RelativeLayout margins place it.
     */
    public void showTooltip(View tooltip) {
        addView(tooltip);
    }

    /**
     * Chart area inside the padding and the outside labels.
     */
    protected Rect getChartArea() {
        float labelWidth = yLabels == AxisController.LabelPosition.OUTSIDE
                ? labelPaint.measureText(labelsFormat.format(maxValue)) + Tools.fromDpToPx(6) : 0;
        float labelHeight = xLabels == AxisController.LabelPosition.OUTSIDE
                ? labelPaint.getTextSize() + Tools.fromDpToPx(6) : 0;
        float half = labelPaint.getTextSize() / 2;
        area.set(getPaddingLeft() + (int) labelWidth, getPaddingTop() + (int) half,
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - (int) Math.max(labelHeight, half));
        return area;
    }

    /**
     * Pixel x of an entry: entries are spread evenly, the first and last dots whole inside the area,
     * the border spacing from its edges.
     */
    protected float getEntryX(int index, int count) {
        Rect a = getChartArea();
        float inset = borderSpacing;
        for (LineSet set : data) {
            inset = Math.max(inset, borderSpacing + set.getDotsRadius() + set.getDotsStrokeThickness());
        }
        float left = a.left + inset;
        float width = a.width() - 2 * inset;
        return count > 1 ? left + width * index / (count - 1) : left + width / 2;
    }

    protected float getValueY(float value) {
        Rect a = getChartArea();
        float range = maxValue - minValue;
        float share = range > 0 ? (value - minValue) / range : 0;
        return a.bottom - a.height() * share;
    }

    /**
     * Touch area of an entry: a square around the dot, at least 24 dp wide.
     */
    protected Rect getEntryRegion(LineSet set, int index) {
        float x = getEntryX(index, set.size());
        float y = getValueY(set.getValue(index));
        int half = (int) Math.max(set.getDotsRadius() + set.getDotsStrokeThickness(), Tools.fromDpToPx(12));
        return new Rect((int) x - half, (int) y - half, (int) x + half, (int) y + half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown) {
            return;
        }
        Rect a = getChartArea();
        int entries = data.isEmpty() ? 0 : data.get(0).size();
        if (step > 0 && maxValue > minValue) {
            for (int v = minValue; v <= maxValue; v += step) {
                float y = getValueY(v);
                if (gridPaint != null && gridType == GridType.HORIZONTAL && v != minValue) {
                    canvas.drawLine(a.left, y, a.right, y, gridPaint);
                }
                if (yLabels != AxisController.LabelPosition.NONE) {
                    String label = labelsFormat.format(v);
                    float lx = a.left - labelPaint.measureText(label) - Tools.fromDpToPx(4);
                    canvas.drawText(label, lx, y + labelPaint.getTextSize() / 3, labelPaint);
                }
            }
        }
        if (xLabels != AxisController.LabelPosition.NONE && entries > 0) {
            LineSet set = data.get(0);
            for (int i = 0; i < entries; i++) {
                String label = set.getLabel(i);
                float x = getEntryX(i, entries) - labelPaint.measureText(label) / 2;
                canvas.drawText(label, x, a.bottom + labelPaint.getTextSize() + Tools.fromDpToPx(2), labelPaint);
            }
        }
        if (xAxis) {
            canvas.drawLine(a.left, a.bottom, a.right, a.bottom, axisPaint);
        }
        if (yAxis) {
            canvas.drawLine(a.left, a.top, a.left, a.bottom, axisPaint);
        }
        onDrawChart(canvas, data);
    }

    /**
     * Draws the sets over the axes.
     */
    protected abstract void onDrawChart(Canvas canvas, ArrayList<LineSet> data);

    /**
     * A tap in the touch area of dots goes to the entry listener for the nearest dot (the first set
     * added on a tie); any other tap is a click of the chart.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!shown) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (entryClickListener != null) {
                int[] nearest = null;
                double nearestDistance = Double.MAX_VALUE;
                for (int s = 0; s < data.size(); s++) {
                    LineSet set = data.get(s);
                    for (int i = 0; set.hasDots() && i < set.size(); i++) {
                        Rect region = getEntryRegion(set, i);
                        double distance = Math.hypot(region.centerX() - x, region.centerY() - y);
                        if (region.contains(x, y) && distance < nearestDistance) {
                            nearest = new int[]{s, i};
                            nearestDistance = distance;
                        }
                    }
                }
                if (nearest != null) {
                    entryClickListener.onClick(nearest[0], nearest[1], getEntryRegion(data.get(nearest[0]), nearest[1]));
                    return true;
                }
            }
            performClick();
        }
        return true;
    }
}
