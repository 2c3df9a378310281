/*
 * Builds three static palettes of ColorPair once, in a static block, each one extending the
 * previous. The small palette has 4 pairs, the default has 6 and the extended has 12. An instance
 * wraps one of these lists and returns a random entry from each getColor call. Color strings
 * become ARGB ints through parseColor.
 */
package com.dranonor.android.quadratics.square;

import java.util.ArrayList;

public class SquareColorSet {
    /**
     * These lists are public and mutable, and the no-argument constructor wraps DEFAULT_COLOR_SET
     * itself, so a change to it reaches every such instance.
     */
    public static final ArrayList<ColorPair> SMALL_COLOR_SET = new ArrayList<>();
    public static final ArrayList<ColorPair> DEFAULT_COLOR_SET = new ArrayList<>();
    public static final ArrayList<ColorPair> EXTENDED_COLOR_SET = new ArrayList<>();

    static {
        SMALL_COLOR_SET.add(new ColorPair(parseColor("#99CC00"), parseColor("#bfff00")));
        SMALL_COLOR_SET.add(new ColorPair(parseColor("#03A9F4"), parseColor("#0099CC")));
        SMALL_COLOR_SET.add(new ColorPair(parseColor("#CC0000"), parseColor("#8E0000")));
        SMALL_COLOR_SET.add(new ColorPair(parseColor("#FF8800")));

        // The default set extends the small set.
        DEFAULT_COLOR_SET.addAll(SMALL_COLOR_SET);
        DEFAULT_COLOR_SET.add(new ColorPair(parseColor("#9933CC"),parseColor("#2c3e50")));
        DEFAULT_COLOR_SET.add(new ColorPair(parseColor("#1565C0"),parseColor("#304FFE")));

        // The default colors are already inserted to the list.
        EXTENDED_COLOR_SET.addAll(DEFAULT_COLOR_SET);
        EXTENDED_COLOR_SET.add(new ColorPair(parseColor("#669900")));
        EXTENDED_COLOR_SET.add(new ColorPair(parseColor("#33B5E5")));
        EXTENDED_COLOR_SET.add(new ColorPair(parseColor("#EA80FC")));
        EXTENDED_COLOR_SET.add(new ColorPair(parseColor("#FFBB33")));
        EXTENDED_COLOR_SET.add(new ColorPair(parseColor("#FF4444")));
        EXTENDED_COLOR_SET.add(new ColorPair(parseColor("#00BCD4")));
    }

    private ArrayList<ColorPair> colorSet;
    /**
     * Holds only the index most recently picked; each call overwrites it, so it does not step
     * through the list.
     */
    private int index = 0;

    public SquareColorSet() {
        this(getColorSet());
    }

    public SquareColorSet(final ArrayList<ColorPair> colorSet) {
        this.colorSet = colorSet;
    }

    public static ArrayList<ColorPair> getColorSet() {
        return DEFAULT_COLOR_SET;
    }

    public int getCount() {
        return colorSet.size();
    }

    public ColorPair getColor() {
        return colorSet.get(getNextIndex());
    }

    /**
     * Picks a random index into the color set.
     *
     * @return the chosen index
     */
    private int getNextIndex() {
        int randomPercent = (int) (Math.random() * 100);
        // The product lies in [0, count * 0.99] and is cut to an int, so the % never changes it.
        // With 6 colors, 50 percent gives 3.0 → 3 and 99 percent gives 5.94 → 5. An empty list
        // gives NaN, which casts to 0, and get(0) then throws.
        index = (int) (getCount() / 100f * randomPercent % getCount());
        return index;
    }

    /**
     * @param color The string representation of a color, either in #RRGGBB or #AARRGGBB form.
     * @return The parsed color.
     */
    private static int parseColor(String color) {
        // Parsing runs before the length check, so non-hex digits throw NumberFormatException
        // before the length is tested. For "#FF8800", the OR sets the alpha byte, and the int cast
        // keeps the low 32 bits, 0xFFFF8800. A 9-character value keeps its own alpha.
        if (color.charAt(0) == '#') {
            long colorValue = Long.parseLong(color.substring(1), 16);
            if (color.length() == 7) {
                // Set the alpha value
                colorValue |= 0xffffffffff000000L;
            } else if (color.length() != 9) {
                throw new IllegalArgumentException("Unknown color");
            }
            return (int) colorValue;
        }
        throw new IllegalArgumentException("Unknown color");
    }

    /**
     * Pairs a base color with a color for color-blind mode. The one-argument constructor uses the
     * same value for both. The constructors are private, so only the static block creates pairs.
     */
    public static class ColorPair {
        public int baseColor;
        public int colorBlindColor;

        private ColorPair(int baseColor) {
            this(baseColor, baseColor);
        }

        private ColorPair(int baseColor, int colorBlindColor) {
            this.baseColor = baseColor;
            this.colorBlindColor = colorBlindColor;
        }
    }
}
