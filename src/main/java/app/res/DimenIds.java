/*
 * Copies dimension resource ids out of R under the same names: text sizes, a label width,
 * paddings, spacings and margins. Each constant is an id to pass to Resources, not a size in
 * pixels.
 */
package app.res;

import com.jallevia.myapk.fwa.R;

/** Ids of the app's dimensions. */
public final class DimenIds {
    public static final int checksumTextSize = R.dimen.checksumTextSize;
    public static final int dimenLabelWidth = R.dimen.dimenLabelWidth;
    public static final int dimenPadding = R.dimen.dimenPadding;
    public static final int dimenSpacing = R.dimen.dimenSpacing;
    public static final int formatMargin = R.dimen.formatMargin;
    public static final int formatSpacing = R.dimen.formatSpacing;
    public static final int iconDrawablePadding = R.dimen.iconDrawablePadding;
    public static final int metaDataTextSize = R.dimen.metaDataTextSize;
    public static final int popupSpacing = R.dimen.popupSpacing;
}
