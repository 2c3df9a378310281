package com.dranonor.android.quadratics.util;

/**
 * Fixed at compile time; HAS_ADS is always true here.
 */
public class DebugFlags {
    /** Whether debug build has ads or not. */
    public static final boolean HAS_ADS = true;
}
