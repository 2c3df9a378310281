/*
 * Draws a logo loaded from an SVG resource as a timed animation: each path first gets a moving
 * marker in the trace color with a faint grey residue behind it, then all paths fade in with solid
 * fills. onSizeChanged builds per-path data scaled to the padded view size, start() records the
 * clock, and onDraw derives every frame purely from elapsed wall-clock time, re-posting itself
 * until the trace time is over. State changes go to an optional listener, and reset() blanks the
 * view.
 */
package com.dranonor.android.quadratics.ui.svg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.dranonor.android.quadratics.R;

import java.util.List;

/**
 * A simple custom view to draw an animated SVG path object, with a trace effect and
 * a filling effect, plus a residual trace for the areas where the animated trace
 * has already passed.
 */
public class AnimatedSvgLogoView extends View {
    /**
     * States are ordered integers; onDraw relies on STATE_FILL_STARTED being greater than
     * STATE_TRACE_STARTED when it compares with <.
     */
    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_TRACE_STARTED = 1;
    public static final int STATE_FILL_STARTED = 2;
    public static final int STATE_FINISHED = 3;

    private static final int TRACE_RESIDUE_COLOR = Color.argb(50, 99, 99, 99);
    private static final int TRACE_COLOR = 0xFFFF00FF;
    /**
     * Each glyph's own trace lasts 625 ms, an eighth of TRACE_TIME; glyph start times are spread
     * over the remaining 4375 ms, so every glyph finishes no later than TRACE_TIME.
     */
    private static final int TRACE_TIME_PER_GLYPH = 5000 / 8;
    private static final int MARKER_LENGTH_DIP = 16;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private static final int TRACE_TIME = 5000;

    private long mStartTime;
    private GlyphData[] mGlyphData;
    private float mMarkerLength;
    private Paint mFillPaintDark;
    private Paint mFillPaintRed;
    private Paint mFillPaintRedOutline;

    /**
     * Fills begin 2000 ms in and take 3000 ms to reach full opacity, so they end together with the
     * trace at 5000 ms.
     */
    private static final int FILL_START = 2000;
    private static final int FILL_TIME = 3000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SvgHelper mSvg = new SvgHelper(mPaint);
    private int mState = STATE_NOT_STARTED;
    private OnStateChangeListener mOnStateChangeListener;

    public AnimatedSvgLogoView(Context context) {
        super(context);
        init();
    }

    public AnimatedSvgLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedSvgLogoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mFillPaintRed = new Paint();
        mFillPaintRed.setAntiAlias(true);
        mFillPaintRed.setStyle(Paint.Style.FILL);
        mFillPaintRedOutline = new Paint();
        mFillPaintRedOutline.setAntiAlias(true);
        mFillPaintRedOutline.setStyle(Paint.Style.FILL);
        mFillPaintRedOutline.setAlpha(127);
        mFillPaintDark = new Paint();
        mFillPaintDark.setAntiAlias(true);
        mFillPaintDark.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mPaint.setColor(TRACE_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mMarkerLength = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, MARKER_LENGTH_DIP, getResources().getDisplayMetrics());
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void start() {
        // onDraw measures elapsed time from this value, so calling start() again restarts the
        // animation from zero.
        mStartTime = System.currentTimeMillis();
        changeState(STATE_TRACE_STARTED);
        postInvalidateOnAnimation();
    }

    public void reset() {
        // With the state back at STATE_NOT_STARTED, onDraw returns early and the next frame is
        // blank.
        mStartTime = 0;
        changeState(STATE_NOT_STARTED);
        postInvalidateOnAnimation();
    }

    public void setToFinishedFrame() {
        // Set the start time to 1ms, as 0ms means it hasn't started. This makes it
        // render at the last possible frame without glitches.
        mStartTime = 1;
        changeState(STATE_FINISHED);
        postInvalidateOnAnimation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The SVG is reloaded and rescaled on every size change to the size minus padding, and any
        // glyph data from a previous size is replaced.
        mSvg.load(getContext(), R.raw.logo_full);
        List<SvgHelper.SvgPath> paths = mSvg.getPathsForViewport(
                w - getPaddingLeft() - getPaddingRight(),
                h - getPaddingTop() - getPaddingBottom());

        mGlyphData = new GlyphData[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            SvgHelper.SvgPath path = paths.get(i);
            mGlyphData[i] = new GlyphData();
            mGlyphData[i].path = path.path;
            // length keeps the longest single contour rather than the sum, so contours of 100 and
            // 40 give 100; passing true measures each contour as closed.
            PathMeasure pm = new PathMeasure(mGlyphData[i].path, true);
            do {
                mGlyphData[i].length = Math.max(mGlyphData[i].length, pm.getLength());
            } while (pm.nextContour());
            mGlyphData[i].paint = path.paint;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before start() or before the first size change has built the glyph
        // data.
        if (mState == STATE_NOT_STARTED || mGlyphData == null) {
            return;
        }

        // It takes a fixed TRACE_TIME milliseconds to draw the whole thing, though
        // each glyph has a part of that time to animate
        long elapsedTime = System.currentTimeMillis() - mStartTime;
        for (int i = 0; i < mGlyphData.length; i++) {
            // With 4 glyphs, glyph 2 starts at 2 * 4375 / 4 = 2187.5 ms; at elapsedTime 2500 its
            // phase is (2500 - 2187.5) / 625 = 0.5, which the decelerating interpolator then turns
            // into a fraction of the path length.
            float startOffset = i * (TRACE_TIME - TRACE_TIME_PER_GLYPH) * 1.0f / mGlyphData.length;
            float phase = constrain(0, 1, (elapsedTime - startOffset) / ((float) TRACE_TIME_PER_GLYPH));
            float distance = INTERPOLATOR.getInterpolation(phase) * mGlyphData[i].length;

            // Residual trace (to show where the animated trace has been)
            mGlyphData[i].paint.setColor(TRACE_RESIDUE_COLOR);
            // Dashes of distance on and length off draw only the part already traced; since the
            // off interval is at least the longest contour, the pattern never repeats onto the
            // untraced part.
            mGlyphData[i].paint.setPathEffect(
                    new DashPathEffect(new float[] { distance, mGlyphData[i].length }, 0));
            canvas.drawPath(mGlyphData[i].path, mGlyphData[i].paint);

            // Draw the animated trace itself
            mGlyphData[i].paint.setColor(TRACE_COLOR);
            // The pattern 0 on, distance off, marker on, length off leaves a single marker segment
            // at the current distance; while phase is 0 the marker length is 0, so nothing shows
            // before the glyph's start time.
            mGlyphData[i].paint.setPathEffect(
                    new DashPathEffect(new float[] { 0, distance, phase > 0 ? mMarkerLength : 0,
                            mGlyphData[i].length }, 0));
            canvas.drawPath(mGlyphData[i].path, mGlyphData[i].paint);
        }
        if (elapsedTime > FILL_START) {
            if (mState < STATE_FILL_STARTED) {
                changeState(STATE_FILL_STARTED);
            }
            // At elapsedTime 3500 the fill phase is (3500 - 2000) / 3000 = 0.5.
            float phase = constrain(0, 1, (elapsedTime - FILL_START) / ((float) FILL_TIME));
            for (int i = 0; i < mGlyphData.length; i++) {
                GlyphData glyphData = mGlyphData[i];
                // Glyph 1 fades only to half opacity, glyph 2 to full red and every other glyph to
                // dark grey; at phase 0.5 these alphas are 63, 127 and 127.
                if (i == 1 ) {
                    mFillPaintRedOutline.setARGB((int) (255 * phase/2), 204, 0, 0);
                    canvas.drawPath(glyphData.path, mFillPaintRedOutline);
                }
                else if (i == 2) {
                    mFillPaintRed.setARGB((int) (255 * phase), 204, 0, 0);
                    canvas.drawPath(glyphData.path, mFillPaintRed);
                }
                else {
                    mFillPaintDark.setARGB((int) (255 * phase), 29, 29, 29);
                    canvas.drawPath(glyphData.path, mFillPaintDark);
                }
            }
        }
        // Frames are requested only until TRACE_TIME. With setToFinishedFrame's start time of 1,
        // elapsedTime is huge, every phase clamps to 1 and the complete logo draws in a single
        // pass.
        if (elapsedTime < TRACE_TIME) {
            postInvalidateOnAnimation();
        } else {
            changeState(STATE_FINISHED);
        }
    }

    private float constrain(float min, float max, float v) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Only real transitions reach the listener, so the STATE_FINISHED call made on every later
     * redraw notifies once.
     */
    private void changeState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChange(state);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
    }

    /**
     * Per-path drawing data: the scaled path, the paint supplied with it, whose color and path
     * effect onDraw overwrites each frame, and its longest contour length.
     */
    private static class GlyphData {
        Path path;
        Paint paint;
        float length;
    }

    /** An interface for listening to state change events. */
    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
