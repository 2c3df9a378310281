// Local stand-in for the williamchart chart library (com.db.chart), not the real one: only the
// members this game calls.
package com.db.chart.listener;

import android.graphics.Rect;

/**
 * Told which entry of which set a tap hit, with the entry's touch area in chart coordinates.
 */
public interface OnEntryClickListener {

    void onClick(int setIndex, int entryIndex, Rect rect);
}
