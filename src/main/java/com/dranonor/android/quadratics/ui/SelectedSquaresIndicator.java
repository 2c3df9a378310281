/*
 * Shows the size of the current selection as a colored bar. The bar's width grows by one ninth of
 * the display width for each selected square from two squares upward. Its fill color comes from a
 * ShapeDrawable background. Selection callbacks update a counter and then resize the bar through
 * its LinearLayout parameters.
 */
package com.dranonor.android.quadratics.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.util.OnIndicatorValueChangedListener;
import com.dranonor.android.quadratics.util.UIUtils;

public class SelectedSquaresIndicator extends View implements OnIndicatorValueChangedListener
{
    /**
     * A reset bar draws nothing.
     */
    private static final int RESET_COLOR = Color.TRANSPARENT;
    private static final int RESET_VALUE = 0;

    //The maximum width of this indicator: the display width
    private final int maxWidth;

    //How many squares are selected?
    private int selectedSquares = RESET_VALUE;

    //Color of the squares
    private int squareColor = RESET_COLOR;

    public SelectedSquaresIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        ShapeDrawable drawable = new ShapeDrawable(new RectShape());

        Paint paint = drawable.getPaint();
        paint.setColor(squareColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        drawable.setBounds(0,0,0,0);

        setBackground(drawable);

        maxWidth = UIUtils.getDisplaySize(getContext()).x;
    }

    @Override
    public void onSelectionCleared()
    {
        // The color change resizes the bar using the old count; setLeft and setRight then collapse
        // the view's frame right away, without waiting for a layout pass.
        onSelectionColorChanged(RESET_COLOR);
        selectedSquares = RESET_VALUE;
        setLeft(0);
        setRight(0);
    }

    @Override
    public void onSelectionColorChanged(int newColor)
    {
        this.squareColor = newColor;
        setDrawableColor(squareColor);
        onSelectionChanged();
    }

    /**
     * Relies on the background still being the ShapeDrawable set in the constructor.
     */
    private void setDrawableColor(int color)
    {
        ((ShapeDrawable)getBackground()).getPaint().setColor(color);
    }

    @Override
    public void addSquareToSelection(Square square)
    {
        ++selectedSquares;
        onSelectionChanged();
    }

    @Override
    public void removeSquareFromSelection(Square square)
    {
        --selectedSquares;
        onSelectionChanged();
    }

    //Called when the indicator value has been changed
    //Resizes itself to the number of selected squares
    private void onSelectionChanged()
    {
        // The parent must be a LinearLayout for this cast to succeed.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();

        if(selectedSquares > 1)
        {
            // One ninth of maxWidth per square, clamped. With maxWidth 1080, 3 squares give 360, 9
            // give 1080, and 12 give 1440, which is cut to 1080; multiplying before dividing keeps
            // integer precision.
            params.width = Math.max(0, Math.min(maxWidth, (maxWidth * selectedSquares / 9)));
        }
        else
        {
            //The indicator should be reseted
            params.width = 0;
        }

        setLayoutParams(params);
    }
}
