/*
 * Badge a square can carry, from none through line, bomb and star.
 */
package com.dranonor.android.quadratics.badge;

public enum SquareBadge {

    NONE,
    LINE_HORIZONTAL,
    LINE_VERTICAL,
    BOMB,
    STAR
    
}
