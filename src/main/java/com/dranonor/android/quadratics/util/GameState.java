package com.dranonor.android.quadratics.util;

/**
 * Different states of the Game Activity.
 */
public enum GameState {Running, Paused, End}
