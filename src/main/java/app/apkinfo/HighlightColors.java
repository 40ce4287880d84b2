/*
 * Picks one of two translucent colours by row position.
 */
package app.apkinfo;

/**
 * Background colours of selected rows, alternating by position so that neighbours differ.
 */
public class HighlightColors {
    private static final HighlightColors instance = new HighlightColors();
    private static final int[] COLORS = {0x4d1e88e5, 0x4d43a047};

    public static HighlightColors getInstance() {
        return instance;
    }

    public int colorAt(int position) {
        // Even positions get the first colour and odd ones the second; position 5 gives the
        // second.
        return COLORS[Math.abs(position) % COLORS.length];
    }
}
