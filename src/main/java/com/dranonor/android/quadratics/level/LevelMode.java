/*
 * Lists the six game modes. Level takes one of them in its constructor and keeps it for its
 * lifetime.
 */
package com.dranonor.android.quadratics.level;

public enum LevelMode {
	
	ENDLESS,
	POINTS,
	TIME_TRIAL,
	COLORS,
	BLOCKED_CELLS,
	ESCAPE
}
