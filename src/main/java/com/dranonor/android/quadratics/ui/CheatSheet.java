/*
 * Attaches long-press handlers that show a short label for a view in a Toast placed next to it.
 * Each setup overload only chooses where the text comes from: the content description, a string
 * resource or given text. All three route to showCheatSheet, which does nothing when the text is
 * empty. Otherwise it positions the Toast above the view, or below it when the view is too near
 * the top of the screen.
 */
package com.dranonor.android.quadratics.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class CheatSheet {
    /**
     * Converted to pixels by screen density at each press, e.g. 48 dp at density 2 gives 96 px.
     */
    private static final int ESTIMATED_TOAST_HEIGHT_DIPS = 48;

    public static void setup(final View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The description is read when the press happens, so later changes to it are
                // picked up.
                return showCheatSheet(view, view.getContentDescription());
            }
        });
    }

    public static void setup(final View view, final int textResId) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The resource is resolved on every long press, using the view's current context.
                return showCheatSheet(view, view.getContext().getString(textResId));
            }
        });
    }

    public static void setup(final View view, final CharSequence text) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showCheatSheet(view, text);
            }
        });
    }

    public static void remove(final View view) {
        view.setOnLongClickListener(null);
    }

    private static boolean showCheatSheet(View view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            // Returning false leaves the long press unconsumed.
            return false;
        }

        final int[] screenPos = new int[2]; // origin is device display
        final Rect displayFrame = new Rect(); // includes decorationView
        view.getLocationOnScreen(screenPos);
        view.getWindowVisibleDisplayFrame(displayFrame);

        final Context context = view.getContext();
        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();
        // Horizontal centre of the view in screen pixels.
        final int viewCenterX = screenPos[0] + viewWidth / 2;
        final int estimatedToastHeight = (int) (ESTIMATED_TOAST_HEIGHT_DIPS
                * context.getResources().getDisplayMetrics().density);

        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        Toast cheatSheet = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // A view whose top is at y 60 px, with a 96 px toast estimate, has no room above, so the
        // toast goes below.
        boolean showBelow = screenPos[1] < estimatedToastHeight;
        // With CENTER_HORIZONTAL the x offset is measured from the screen centre, e.g. centre 300
        // on a 1080 px screen gives -240. The y offset subtracts displayFrame.top because TOP
        // gravity counts from the visible frame, not from the physical screen.
        if (showBelow) {
            // Show below
            // Offsets are after decorations (e.g. status bar) are factored in
            cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                    viewCenterX - screenWidth / 2,
                    screenPos[1] - displayFrame.top + viewHeight);
        } else {
            // Show above
            // Offsets are after decorations (e.g. status bar) are factored in
            cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                    viewCenterX - screenWidth / 2,
                    screenPos[1] - displayFrame.top - estimatedToastHeight);
        }
        cheatSheet.show();
        // True consumes the long press once the toast is shown.
        return true;

    }
}
