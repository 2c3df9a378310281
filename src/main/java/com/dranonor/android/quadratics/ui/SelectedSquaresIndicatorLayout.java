/*
 * Wraps the selection bar together with a preview square that shows the badge a selection would
 * earn. After inflation it finds both children and sets the preview to a hidden placeholder
 * square. Each selection callback is passed to the bar first; the layout then updates its own
 * ordered list of selected squares and recomputes the preview. A color change recolors both the
 * bar and the preview square.
 */
package com.dranonor.android.quadratics.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dranonor.android.quadratics.badge.BadgePolicy;
import com.dranonor.android.quadratics.badge.SquareBadge;
import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.square.SquarePosition;
import com.dranonor.android.quadratics.util.OnIndicatorValueChangedListener;

import java.util.ArrayList;

public class SelectedSquaresIndicatorLayout extends LinearLayout implements OnIndicatorValueChangedListener
{
    private SelectedSquaresIndicator selectedSquaresIndicator;
    private SquareView squareView;

    /**
     * Order matters, because the last two entries set the badge direction.
     */
    private ArrayList<Square> selectedSquares = new ArrayList<>();

    public SelectedSquaresIndicatorLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        View child;
        for(int i = 0; i < getChildCount(); ++i)
        {
            child = getChildAt(i);
            if(child instanceof SelectedSquaresIndicator)
            {
                selectedSquaresIndicator = (SelectedSquaresIndicator) child;
            }
            else if(child instanceof SquareView)
            {
                // A placeholder square; only its badge and color change after this point.
                Square square = new Square(new SquarePosition(1,1), Color.MAGENTA, SquareBadge.NONE);
                squareView = (SquareView) child;
                squareView.setVisibility(INVISIBLE);
                squareView.setSquare(square);
            }
        }
    }

    @Override
    public void onSelectionCleared()
    {
        selectedSquaresIndicator.onSelectionCleared();
        selectedSquares.clear();
        updateSquareView();
    }

    @Override
    public void addSquareToSelection(Square square)
    {
        selectedSquaresIndicator.addSquareToSelection(square);
        selectedSquares.add(square);
        updateSquareView();
    }

    @Override
    public void removeSquareFromSelection(Square square)
    {
        selectedSquaresIndicator.removeSquareFromSelection(square);
        // ArrayList.remove(Object) drops the first element equal to the square and does nothing if
        // the square isn't listed.
        selectedSquares.remove(square);
        updateSquareView();
    }

    private void updateSquareView()
    {
        int size = selectedSquares.size();

        // Fewer than five squares never show a badge. From five squares on, BadgePolicy picks a
        // badge from the count and from the direction between the last two squares; six squares,
        // for example, call getBadge(6, direction).
        if(size >= 5)
        {
            Square lastSquareSelected = selectedSquares.get(size - 1);
            Square preLastSquareSelected = selectedSquares.get(size - 2);

            int lastDirection = BadgePolicy.calculateLastDirection(lastSquareSelected, preLastSquareSelected);

            SquareBadge toBadge = BadgePolicy.getBadge(size, lastDirection);
            if(toBadge == SquareBadge.NONE)
            {
                squareView.getSquare().setBadge(toBadge);
                squareView.setVisibility(INVISIBLE);
            }
            else
            {
                // The preview fades in only when it was hidden or its badge changed, so adding
                // squares that keep the same badge doesn't restart the animation.
                if(squareView.getVisibility() != VISIBLE || toBadge != squareView.getSquare().getBadge())
                {
                    squareView.getSquare().setBadge(toBadge);
                    squareView.invalidateSquareView();
                    squareView.setAlpha(0f);
                    squareView.setVisibility(VISIBLE);
                    squareView.animate().alpha(1f).start();
                }
            }
        }
        else
        {
            squareView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onSelectionColorChanged(int newColor)
    {
        selectedSquaresIndicator.onSelectionColorChanged(newColor);
        // The preview follows the selection color and is redrawn even while hidden.
        squareView.getSquare().setColor(newColor);
        squareView.invalidateSquareView();
    }
}
