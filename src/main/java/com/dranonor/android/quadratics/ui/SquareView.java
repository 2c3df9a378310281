package com.dranonor.android.quadratics.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.square.Square;

/**
 * The view of one board cell: the square's colour, its badge mark, and marks for empty and fixed
 * squares, selection and highlight. Selection changes made with setSelected are reported to the
 * listener: a select at once, a deselect when its animation ends, so callers may deselect while
 * they walk the selection list.
 */
public class SquareView extends View {

    /**
     * Told when the user's selection of a square changes.
     */
    public interface OnSelectionStateChangedListener {
        void onSelectionStateChanged(Square square, boolean selected);
    }

    private static final int SELECTION_ANIMATION_DURATION = 100;
    private static final int GRAY_COLOR = 0xFF9E9E9E;
    private static final int MARK_COLOR = Color.WHITE;
    private static final int FIXED_COLOR = 0xFF212121;

    private Square square;
    private OnSelectionStateChangedListener selectionChangedListener;

    private boolean highlighted;
    private boolean gray;

    // 0 shows the square unselected, 1 fully selected; animated between the two.
    private float selectionFraction;
    private ValueAnimator selectionAnimator;
    // A deselect whose report waits for the end of its animation.
    private boolean deselectPending;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSquare(Square square) {
        this.square = square;
        invalidate();
    }

    public Square getSquare() {
        return square;
    }

    public void setSelectionChangedListener(OnSelectionStateChangedListener listener) {
        this.selectionChangedListener = listener;
    }

    /**
     * Spacing between squares on the board, in pixels.
     */
    public int getSpacing() {
        return getResources().getDimensionPixelSize(R.dimen.square_view_spacing);
    }

    /**
     * Selects or deselects with an animation and reports the change. A select is reported at
     * once; a deselect when its animation ends, or at once when the square is selected again
     * before that.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected == isSelected()) {
            return;
        }
        super.setSelected(selected);
        if (selected) {
            // The square left before is now taken off first, so it is not listed twice.
            reportPendingDeselect();
            animateSelection(1f);
            notifySelectionChanged(true);
        } else {
            deselectPending = true;
            animateSelection(0f);
        }
    }

    /**
     * Sets the state at once, without animation and without a report; a deselect still waiting
     * for its report is dropped.
     */
    public void setSelectedUnanimated(boolean selected) {
        deselectPending = false;
        cancelSelectionAnimation();
        super.setSelected(selected);
        selectionFraction = selected ? 1f : 0f;
        invalidate();
    }

    private void animateSelection(float target) {
        cancelSelectionAnimation();
        selectionAnimator = ValueAnimator.ofFloat(selectionFraction, target);
        selectionAnimator.setDuration(SELECTION_ANIMATION_DURATION);
        selectionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                selectionFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        selectionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                reportPendingDeselect();
            }
        });
        selectionAnimator.start();
    }

    private void cancelSelectionAnimation() {
        if (selectionAnimator != null) {
            ValueAnimator animator = selectionAnimator;
            selectionAnimator = null;
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * Reports a deselect still waiting for its animation at once; PlayboardOverlay.removeSquare
     * uses it so a swipe that backs up drops the square before its next touch.
     */
    void reportPendingDeselect() {
        if (deselectPending) {
            deselectPending = false;
            notifySelectionChanged(false);
        }
    }

    private void notifySelectionChanged(boolean selected) {
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionStateChanged(square, selected);
        }
    }

    /**
     * Marks the square as about to be cleared by a badge or a power-up.
     */
    public void highlight() {
        highlighted = true;
        invalidate();
    }

    public void cancelHighlight() {
        highlighted = false;
        invalidate();
    }

    /**
     * Draws the square gray, as on the paused board.
     */
    public void showGray() {
        gray = true;
        invalidate();
    }

    public void showColor() {
        gray = false;
        invalidate();
    }

    /**
     * Redraws after the square's colour or badge changed.
     */
    public void invalidateSquareView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (square == null) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        float corner = Math.min(w, h) / 8;
        float stroke = Math.max(2f, Math.min(w, h) / 12);
        int color = gray ? GRAY_COLOR : square.getColor();

        rect.set(0, 0, w, h);
        if (square.isEmpty()) {
            // An empty cell is only outlined.
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(stroke);
            fillPaint.setColor(color);
            rect.inset(stroke / 2, stroke / 2);
            canvas.drawRoundRect(rect, corner, corner, fillPaint);
        } else {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(color);
            canvas.drawRoundRect(rect, corner, corner, fillPaint);
        }

        if (square.isFixed()) {
            // A fixed square carries a dark frame and a bolt in its middle.
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(stroke);
            fillPaint.setColor(FIXED_COLOR);
            rect.set(stroke / 2, stroke / 2, w - stroke / 2, h - stroke / 2);
            canvas.drawRoundRect(rect, corner, corner, fillPaint);
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 8, fillPaint);
        }

        drawBadge(canvas, w, h, stroke);

        if (highlighted) {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(0x80FFFFFF);
            rect.set(0, 0, w, h);
            canvas.drawRoundRect(rect, corner, corner, fillPaint);
        }

        if (selectionFraction > 0f) {
            // A white ring that grows in from the middle as the square is selected.
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(stroke);
            fillPaint.setColor(MARK_COLOR);
            float inset = stroke + (Math.min(w, h) / 2 - stroke) * (1f - selectionFraction);
            rect.set(inset, inset, w - inset, h - inset);
            canvas.drawRoundRect(rect, corner, corner, fillPaint);
        }
    }

    private void drawBadge(Canvas canvas, float w, float h, float stroke) {
        markPaint.setColor(MARK_COLOR);
        markPaint.setStrokeWidth(stroke * 1.5f);
        float cx = w / 2;
        float cy = h / 2;
        float r = Math.min(w, h) / 4;
        switch (square.getBadge()) {
            case LINE_HORIZONTAL:
                markPaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(w / 6, cy, w * 5 / 6, cy, markPaint);
                break;
            case LINE_VERTICAL:
                markPaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(cx, h / 6, cx, h * 5 / 6, markPaint);
                break;
            case BOMB:
                markPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, r, markPaint);
                break;
            case STAR:
                markPaint.setStyle(Paint.Style.FILL);
                path.reset();
                for (int i = 0; i < 10; i++) {
                    double angle = Math.PI / 5 * i - Math.PI / 2;
                    float radius = i % 2 == 0 ? r * 1.3f : r * 0.55f;
                    float x = cx + (float) (Math.cos(angle) * radius);
                    float y = cy + (float) (Math.sin(angle) * radius);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                path.close();
                canvas.drawPath(path, markPaint);
                break;
            default:
                break;
        }
    }
}
