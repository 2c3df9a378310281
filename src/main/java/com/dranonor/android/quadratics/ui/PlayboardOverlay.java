package com.dranonor.android.quadratics.ui;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dranonor.android.quadratics.square.Square;

import java.util.ArrayList;

/**
 * The view over the board that turns a swipe into square selections. Every touch of a swipe goes
 * to the OnGestureListener in window coordinates (those of View.getGlobalVisibleRect); the squares
 * it hands back form the chain, drawn from square to square and on to the finger in the selection
 * colour. The overlay's own gesture recognition is not used.
 */
public class PlayboardOverlay extends GestureOverlayView {

    /**
     * Gets the touches of a swipe. Started and move return the square view the touch selected,
     * or null when it selected none.
     */
    public interface OnGestureListener {
        SquareView onGestureStarted(PlayboardOverlay overlay, MotionEvent event);

        SquareView onGesture(PlayboardOverlay overlay, MotionEvent event);

        void onGestureEnded(PlayboardOverlay overlay, MotionEvent event);

        void onGestureCancelled(PlayboardOverlay overlay, MotionEvent event);
    }

    private OnGestureListener onGestureListener;

    private final ArrayList<SquareView> chain = new ArrayList<>();
    private boolean gestureInProgress;
    private float touchX;
    private float touchY;

    /**
     * Integer.MAX_VALUE means no colour yet; the chain is then drawn in the uncertain colour.
     */
    private int selectionColor = Integer.MAX_VALUE;

    private final Paint chainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path chainPath = new Path();
    private final int[] overlayLocation = new int[2];
    private final int[] squareLocation = new int[2];

    public PlayboardOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        chainPaint.setStyle(Paint.Style.STROKE);
        chainPaint.setStrokeCap(Paint.Cap.ROUND);
        chainPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.onGestureListener = listener;
    }

    /**
     * Drops the square the swipe backed away from off the chain, and off the selection at once
     * rather than when its deselect animation ends.
     */
    public void removeSquare(Square square) {
        for (int i = chain.size() - 1; i >= 0; i--) {
            if (chain.get(i).getSquare().equals(square)) {
                chain.remove(i).reportPendingDeselect();
                break;
            }
        }
        invalidate();
    }

    public void onSelectionColorChanged(int color) {
        selectionColor = color;
        invalidate();
    }

    /**
     * Ends a swipe in progress, telling the listener it was cancelled. The overlay's own gesture
     * recording is never started, so its cancel is not called.
     */
    @Override
    public void cancelGesture() {
        if (gestureInProgress) {
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, touchX, touchY, 0);
            endGesture(cancel, true);
            cancel.recycle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (onGestureListener == null || !isEnabled()) {
            return super.dispatchTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                chain.clear();
                gestureInProgress = true;
                touchX = event.getX();
                touchY = event.getY();
                MotionEvent windowEvent = toWindow(event);
                addToChain(onGestureListener.onGestureStarted(this, windowEvent));
                windowEvent.recycle();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (gestureInProgress) {
                    // Touches batched into this event are handed on one by one, so a fast swipe
                    // skips no square.
                    for (int h = 0; h < event.getHistorySize(); h++) {
                        MotionEvent historical = MotionEvent.obtain(event.getDownTime(),
                                event.getHistoricalEventTime(h), MotionEvent.ACTION_MOVE,
                                event.getHistoricalX(h), event.getHistoricalY(h), event.getMetaState());
                        onMove(historical);
                        historical.recycle();
                    }
                    onMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (gestureInProgress) {
                    MotionEvent windowEvent = toWindow(event);
                    endGesture(windowEvent, false);
                    windowEvent.recycle();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (gestureInProgress) {
                    MotionEvent windowEvent = toWindow(event);
                    endGesture(windowEvent, true);
                    windowEvent.recycle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void onMove(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        MotionEvent windowEvent = toWindow(event);
        addToChain(onGestureListener.onGesture(this, windowEvent));
        windowEvent.recycle();
        invalidate();
    }

    private void addToChain(SquareView squareView) {
        if (squareView != null && !chain.contains(squareView)) {
            chain.add(squareView);
        }
        invalidate();
    }

    private void endGesture(MotionEvent event, boolean cancelled) {
        gestureInProgress = false;
        chain.clear();
        invalidate();
        if (cancelled) {
            onGestureListener.onGestureCancelled(this, event);
        } else {
            onGestureListener.onGestureEnded(this, event);
        }
    }

    /**
     * A copy of the event moved from this view's coordinates to the window's.
     */
    private MotionEvent toWindow(MotionEvent event) {
        getLocationInWindow(overlayLocation);
        MotionEvent copy = MotionEvent.obtain(event);
        copy.setLocation(event.getX() + overlayLocation[0], event.getY() + overlayLocation[1]);
        return copy;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!gestureInProgress || chain.isEmpty()) {
            return;
        }
        getLocationInWindow(overlayLocation);
        chainPath.reset();
        for (int i = 0; i < chain.size(); i++) {
            SquareView squareView = chain.get(i);
            squareView.getLocationInWindow(squareLocation);
            float x = squareLocation[0] - overlayLocation[0] + squareView.getWidth() / 2f;
            float y = squareLocation[1] - overlayLocation[1] + squareView.getHeight() / 2f;
            if (i == 0) {
                chainPath.moveTo(x, y);
            } else {
                chainPath.lineTo(x, y);
            }
        }
        chainPath.lineTo(touchX, touchY);
        chainPaint.setColor(selectionColor == Integer.MAX_VALUE ? getUncertainGestureColor() : selectionColor);
        chainPaint.setStrokeWidth(getGestureStrokeWidth());
        canvas.drawPath(chainPath, chainPaint);
    }
}
