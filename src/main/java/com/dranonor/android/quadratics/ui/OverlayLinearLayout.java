/*
 * A LinearLayout that can be told to consume any touch event reaching its own onTouchEvent, so
 * that the touch goes no further.
 */
package com.dranonor.android.quadratics.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class OverlayLinearLayout extends LinearLayout {

    private boolean stealTouchEvent = false;

    public OverlayLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStealTouchEvent(boolean intercept){
        stealTouchEvent = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When stealing, this returns true whatever the default handling would do.
        return stealTouchEvent || super.onTouchEvent(ev);
    }
}
