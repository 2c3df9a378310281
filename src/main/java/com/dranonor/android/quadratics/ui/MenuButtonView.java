/*
 * Builds a round icon button with an optional label and an optional amount or price label below
 * it, from styled attributes or defaults. The constructor inflates the menu_btn layout into this
 * vertical layout, reads the color, icon, label and size attributes, and then sizes the icon view.
 * It gives the icon view a state-dependent oval background built from the current color, size and
 * spacing. That background is rebuilt whenever the color changes. The public setters then switch
 * the labels' text and visibility.
 */
package com.dranonor.android.quadratics.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.util.DimensionsUtils;

public class MenuButtonView extends LinearLayout {

    /**
     * Side length in pixels of the icon view; createOvalShapeDrawable uses it with spacing to
     * bound every oval, so it must be set before any background is built.
     */
    private int size;

    private int color = Color.RED;
    /**
     * Inset in pixels applied to each edge of every oval's bounds.
     */
    private int spacing;

    /**
     * Amount or price label; it stays hidden until setIGC or setPrice is called.
     */
    private TextView igcView;

    private ImageView imageView;
    private TextView textView;

    public MenuButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        spacing = getResources().getDimensionPixelSize(R.dimen.square_view_spacing);

        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);

        // Inflating with attachToRoot true makes the menu_btn views children of this layout, so
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.menu_btn, this, true);

        int drawableID = -1;
        int stringID = -1;
        int btnSize = 1;

        // The layout editor skips the styled attributes, which leaves red, no icon, no label and
        // size 1.
        if(!isInEditMode()){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuItem, -1, 0);
            color = ta.getColor(R.styleable.MenuItem_itemColor, Color.RED);
            drawableID = ta.getResourceId(R.styleable.MenuItem_itemIcon, -1);
            stringID = ta.getResourceId(R.styleable.MenuItem_itemLabel, -1);
            btnSize = ta.getInt(R.styleable.MenuItem_itemSize, 1);
            ta.recycle();
        }

        int padding = 0;

        // Maps the size attribute to an icon side and an inner padding: 0 is extra small, 1 small
        // and 3 big. Any other value, 2 included, takes default and the normal width; default runs
        // only when no case matches, so its place in the switch doesn't matter.
        switch(btnSize){
            case 0 :
                size = getResources().getDimensionPixelSize(R.dimen.menu_btn_width_xsmall);
                padding = getResources().getDimensionPixelSize(R.dimen.spacing_small);
                break;
            case 1:
                size = getResources().getDimensionPixelSize(R.dimen.menu_btn_width_small);
                padding = getResources().getDimensionPixelSize(R.dimen.spacing_medium);
                break;
            default:
                size = getResources().getDimensionPixelSize(R.dimen.menu_btn_width_normal);
                padding = getResources().getDimensionPixelSize(R.dimen.spacing_medium);
                break;
            case 3:
                size = getResources().getDimensionPixelSize(R.dimen.menu_btn_width_big);
                padding = getResources().getDimensionPixelSize(R.dimen.spacing_intermediate);
                break;
        }

        imageView = (ImageView) findViewById(R.id.menu_btn_image);
        // This must come after the switch, because each oval's bounds come from size and spacing.
        imageView.setBackground(initializeStateList());

        if(drawableID != -1){
            imageView.setImageResource(drawableID);
        }

        LinearLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();

        params.width = size;
        params.height = size;

        imageView.setLayoutParams(params);
        imageView.setPadding(padding,padding,padding,padding);

        textView = (TextView) findViewById(R.id.menu_btn_text);

        // Without a label attribute the text view is GONE and takes no space; setText shows it
        // again.
        if(stringID != -1){
            textView.setText(stringID);
        } else {
            textView.setVisibility(GONE);
        }

        igcView = (TextView) findViewById(R.id.menu_btn_price);
        igcView.setVisibility(GONE);
    }

    public void setText(int resID){
        textView.setText(resID);
        textView.setVisibility(VISIBLE);
    }

    public void setText(String label){
        textView.setText(label);
        textView.setVisibility(VISIBLE);
    }

    public void setIGC(int amount){
        igcView.setText(String.valueOf(amount));
        igcView.setVisibility(VISIBLE);
    }

    /**
     * Resets the text to 0 as well as hiding the label.
     */
    public void unsetIGC(){
        igcView.setText(String.valueOf(0));
        igcView.setVisibility(GONE);
    }

    public void setIGC(String price){
        igcView.setText(price);
        igcView.setVisibility(VISIBLE);
    }

    /**
     * Unlike setIGC, this clears any compound drawables on the label, so the price shows as bare
     * text.
     */
    public void setPrice(String price){
        igcView.setText(String.valueOf(price));
        igcView.setCompoundDrawables(null,null,null,null);
        igcView.setVisibility(VISIBLE);
    }

    /**
     * The whole state list is rebuilt because the main oval's paint color is fixed when the oval
     * is created.
     */
    public void setColor(int color){
        this.color = color;
        imageView.setBackground(initializeStateList());
    }

    public void setIcon(int iconID){
        imageView.setImageResource(iconID);
    }

    /**
     * The StateListDrawable matches states in the order they are added: pressed, then focused,
     * then selected, and last the wildcard, which matches any state. Each non-normal state stacks
     * the shadow, the main oval and a translucent overlay, dark for pressed and focused and light
     * for selected. These stacks have no insets, so the shadow lies entirely under the main oval.
     */
    private Drawable initializeStateList(){
        int shadowOffsetinDP = 2;
        int shadowOffsetinPX = DimensionsUtils.convertDipsToPixels(getResources(), shadowOffsetinDP);

        ShapeDrawable shadowDrawable = createOvalShapeDrawable(getResources().getColor(R.color.default_btn_bg_focused));

        //An oval with the main color
        ShapeDrawable mainDrawable = createOvalShapeDrawable(color);

        ShapeDrawable pressedDrawable = createOvalShapeDrawable(Color.argb(51,0,0,0));
        ShapeDrawable focusedDrawable = createOvalShapeDrawable(Color.argb(51,0,0,0));
        ShapeDrawable selectedDrawable = createOvalShapeDrawable(Color.argb(102,255,255,255));

        Drawable pressedDrawableList[] = {shadowDrawable, mainDrawable, pressedDrawable};
        Drawable focusedDrawableList[] = {shadowDrawable, mainDrawable, focusedDrawable};
        Drawable selectedDrawableList[] = {shadowDrawable, mainDrawable, selectedDrawable};
        Drawable normalDrawableList[] = {shadowDrawable, mainDrawable};

        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new LayerDrawable(pressedDrawableList));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new LayerDrawable(focusedDrawableList));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new LayerDrawable(selectedDrawableList));

        LayerDrawable normalLayerDrawable = new LayerDrawable(normalDrawableList);
        // In the normal state the shadow is inset from the top by shadowOffsetinPX and the main
        // oval from the bottom by the same amount, so a band of shadow shows below the main oval.
        normalLayerDrawable.setLayerInset(0,0,shadowOffsetinPX,0,0);
        normalLayerDrawable.setLayerInset(1,0,0,0,shadowOffsetinPX);
        stateListDrawable.addState(StateSet.WILD_CARD, normalLayerDrawable);

        return stateListDrawable;
    }

    private ShapeDrawable createOvalShapeDrawable(int color){
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        Paint paint = drawable.getPaint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Inset by spacing on every side; for example, size 96 and spacing 4 give an oval from 4
        // to 92 on both axes.
        drawable.setBounds(spacing, spacing, size - spacing, size - spacing);
        return drawable;
    }
}
