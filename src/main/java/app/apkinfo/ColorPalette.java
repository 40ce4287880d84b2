/*
 * Maps any group index to one of ten fixed ARGB colours.
 */
package app.apkinfo;

/**
 * Distinct colours for the groups of filter rules; the index wraps around the palette.
 */
public class ColorPalette {
    private static final ColorPalette instance = new ColorPalette();
    private static final int[] COLORS = {
            0xff1e88e5, 0xffe53935, 0xff43a047, 0xfffb8c00, 0xff8e24aa,
            0xff00acc1, 0xfff4511e, 0xff6d4c41, 0xff3949ab, 0xffc0ca33
    };

    public static ColorPalette getInstance() {
        return instance;
    }

    public int getColor(int index) {
        // Example: index 12 gives slot 2, and index -3 gives slot 3.
        return COLORS[Math.abs(index) % COLORS.length];
    }
}
