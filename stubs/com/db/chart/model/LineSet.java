// Local stand-in for the williamchart chart library (com.db.chart), not the real one: only the
// members this game calls.
package com.db.chart.model;

import java.util.ArrayList;

/**
 * One line of a LineChartView: labelled values and how the line and its dots look.
 */
public class LineSet {

    private final ArrayList<String> labels = new ArrayList<>();
    private final ArrayList<Float> values = new ArrayList<>();

    private boolean dots;
    private int dotsColor;
    private float dotsRadius;
    private float dotsStrokeThickness;
    private int dotsStrokeColor;
    private int lineColor;
    private float lineThickness = 1f;
    private boolean smooth;
    private boolean dashed;

    /**
     * Labels and values pair up by index, so both arrays must have the same length.
     */
    public void addPoints(String[] labels, float[] values) {
        for (int i = 0; i < labels.length; i++) {
            this.labels.add(labels[i]);
            this.values.add(values[i]);
        }
    }

    public int size() {
        return values.size();
    }

    public String getLabel(int index) {
        return labels.get(index);
    }

    public float getValue(int index) {
        return values.get(index);
    }

    public LineSet setDots(boolean dots) {
        this.dots = dots;
        return this;
    }

    public boolean hasDots() {
        return dots;
    }

    public LineSet setDotsColor(int color) {
        this.dotsColor = color;
        return this;
    }

    public int getDotsColor() {
        return dotsColor;
    }

    public LineSet setDotsRadius(float radius) {
        this.dotsRadius = radius;
        return this;
    }

    public float getDotsRadius() {
        return dotsRadius;
    }

    public LineSet setDotsStrokeThickness(float thickness) {
        this.dotsStrokeThickness = thickness;
        return this;
    }

    public float getDotsStrokeThickness() {
        return dotsStrokeThickness;
    }

    public LineSet setDotsStrokeColor(int color) {
        this.dotsStrokeColor = color;
        return this;
    }

    public int getDotsStrokeColor() {
        return dotsStrokeColor;
    }

    public LineSet setLineColor(int color) {
        this.lineColor = color;
        return this;
    }

    public int getLineColor() {
        return lineColor;
    }

    public LineSet setLineThickness(float thickness) {
        this.lineThickness = thickness;
        return this;
    }

    public float getLineThickness() {
        return lineThickness;
    }

    public LineSet setSmooth(boolean smooth) {
        this.smooth = smooth;
        return this;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public LineSet setDashed(boolean dashed) {
        this.dashed = dashed;
        return this;
    }

    public boolean isDashed() {
        return dashed;
    }
}
