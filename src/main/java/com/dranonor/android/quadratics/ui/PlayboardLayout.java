/*
 * Lays out square views on a fixed grid and gives access to each one by its board position. Each
 * child added with addView(View) is registered in a map keyed by its position's hash code; get,
 * clearSelection, the enable and disable methods and invalidate(Playboard) all go through that
 * map. onMeasure sizes the layout from the column and row counts, and onLayout places each square
 * from its 1-based position. After the first draw following setOnDrawListener, the listener is
 * called once and then dropped.
 */
package com.dranonor.android.quadratics.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.playboard.Playboard;
import com.dranonor.android.quadratics.selection.SelectedSquares;
import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.square.SquarePosition;

public class PlayboardLayout extends ViewGroup {

    /**
     * Both counts must be positive for onMeasure to size the grid; while either is zero, the
     * default ViewGroup measuring is used.
     */
    private int columnCount = 0;
    private int rowCount = 0;

    private int squareSize;
    private int squareMargin = 0;

    //Maps the hash code of each square position to its view
    private SparseArray<SquareView> squareViewMap ;

    /**
     * One-shot listener: dispatchDraw calls it after the next draw and then clears it.
     */
    private ViewTreeObserver.OnDrawListener onDrawListener;

    public PlayboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        squareViewMap = new SparseArray<>();

        squareMargin = getResources().getDimensionPixelSize(R.dimen.square_view_margins);
        squareSize = getResources().getDimensionPixelSize(R.dimen.square_view_size);
    }

    public void setColumnCount(int count){
        columnCount = count;
    }

    public void setRowCount(int count){
        rowCount = count;
    }

    public void setOnDrawListener(ViewTreeObserver.OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public int getSquareSize(){
        return squareSize;
    }

    public int getSquareMargin(){
        return squareMargin;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // Only this overload registers the child for lookup, and it casts, so every child added
        // through it must be a SquareView. A position whose hash code matches an earlier one
        // replaces that entry.
        SquareView v = (SquareView)child;
        squareViewMap.append(v.getSquare().getPosition().hashCode(), v);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(columnCount > 0 && rowCount > 0){
            int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
            int initialHeight = MeasureSpec.getSize(heightMeasureSpec);

            //Initialize children size
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(initialWidth, MeasureSpec.UNSPECIFIED);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.UNSPECIFIED);

            //Measure the visible children
            for(int i = 0, max = getChildCount(); i < max; ++i){
                View child = getChildAt(i);
                if(child.getVisibility() != GONE){
                    child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                }
            }

            // Each cell takes squareSize plus one margin; size 40 and margin 4 with 5 columns and
            // 6 rows give 220 by 264 before padding.
            int height = (squareSize + squareMargin) * rowCount;
            int width = (squareSize + squareMargin) * columnCount;

            int hPadding = getPaddingLeft() + getPaddingRight();
            int vPadding = getPaddingTop() + getPaddingBottom();

            int measuredWidth = Math.max(hPadding + width, getSuggestedMinimumWidth());
            int measuredHeight = Math.max(vPadding + height, getSuggestedMinimumHeight());

            // resolveSizeAndState lets an EXACTLY or AT_MOST parent spec override or cap the grid
            // size.
            setMeasuredDimension(resolveSizeAndState(measuredWidth, widthMeasureSpec, 0),resolveSizeAndState(measuredHeight, heightMeasureSpec, 0));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x, y;

        x = getPaddingLeft();
        y = getPaddingTop();

        for(int i = 0; i < getChildCount(); ++i){
            View child = getChildAt(i);

            // Children that aren't SquareViews are measured but never placed.
            if(child.getVisibility() != GONE && child instanceof SquareView){

                SquarePosition position = ((SquareView)child).getSquare().getPosition();

                // Positions are 1-based: with size 40 and margin 4, square (3,2) goes 88 right of
                // and 44 below the padding corner.
                x  = getPaddingLeft() + ((squareSize + squareMargin) * (position.getX() - 1));
                y  = getPaddingTop() + ((squareSize + squareMargin) * (position.getY() - 1));
                child.layout(x, y, x + squareSize, y + squareSize);
                // Clears any vertical offset left from an animation so the square sits on its
                // slot.
                child.setTranslationY(0);
            }
        }
    }

    public void clearSelection(SelectedSquares squares, boolean animate){
        for(Square square : squares){
            SquareView view = get(square.getPosition());
            // The highlight is cancelled before deselecting; the animate flag picks between
            // setSelected and the immediate variant.
            view.cancelHighlight();
            if(animate){
                view.setSelected(false);
            } else {
                view.setSelectedUnanimated(false);
            }
        }
    }

    public void setGraymode(boolean grayMode) {
        for(int i = 0; i < squareViewMap.size(); ++i) {
            int key = squareViewMap.keyAt(i);
            SquareView squareView = squareViewMap.get(key);
            if(grayMode){
                squareView.showGray();
            } else {
                squareView.showColor();
            }
        }
    }

    public SquareView get(SquarePosition position){
        return squareViewMap.get(position.hashCode());
    }

    public void disablePlayboard(Playboard playboard){
        // Walks x from 1 to the width and y from 1 to the height, and expects a registered view at
        // each position.
        for (int y = 1; y <= playboard.getHeight(); ++y){
            for(int x = 1; x <= playboard.getWidth(); ++x) {
                SquareView sv = get(new SquarePosition(x, y));
                sv.setEnabled(false);
            }
        }
        invalidate();
    }

    public void enablePlayboard(Playboard playboard){
        for (int y = 1; y <= playboard.getHeight(); ++y){
            for(int x = 1; x <= playboard.getWidth(); ++x) {
                SquareView sv = get(new SquarePosition(x, y));
                sv.setEnabled(true);
            }
        }
        invalidate();
    }

    /**
     * An overload of View.invalidate that binds each view to the playboard's square at its
     * position and resets selection, enabled state, alpha, scale and translation before asking for
     * a redraw.
     */
    public void invalidate(Playboard playboard){
        for(int y = 1; y <= playboard.getHeight(); ++y) {
            for(int x = 1; x <= playboard.getWidth(); ++x){
                SquareView squareView = get(new SquarePosition(x,y));
                squareView.setSquare(playboard.get(x,y));
                squareView.setSelectedUnanimated(false);
                squareView.setEnabled(true);
                squareView.setAlpha(1f);
                squareView.setScaleX(1);
                squareView.setScaleY(1);
                squareView.setTranslationY(0);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the children first means the listener fires only after they have been drawn.
        super.dispatchDraw(canvas);
        //Notify the listener once
        if(onDrawListener != null){
            onDrawListener.onDraw();
            onDrawListener = null;
        }
    }
}
