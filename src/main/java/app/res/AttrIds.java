/*
 * Copies the ids of theme attributes out of R. Each id names an attribute, so the actual colour
 * comes from resolving it against the current theme and changes when the theme changes. textColor,
 * text_color and attrTextColor are three separate attributes, each resolved on its own.
 * colorExported and colorNotExported are likewise two distinct attributes.
 */
package app.res;

import com.jallevia.myapk.fwa.R;

/** Ids of the theme attributes the app reads. */
public final class AttrIds {
    public static final int actionTextColor = R.attr.actionTextColor;
    public static final int attrTextColor = R.attr.attrTextColor;
    public static final int backgroundColor = R.attr.backgroundColor;
    public static final int borderColor = R.attr.borderColor;
    public static final int buttonTextColor = R.attr.buttonTextColor;
    public static final int chip_text_color = R.attr.chip_text_color;
    public static final int colorAccent = R.attr.colorAccent;
    public static final int colorExported = R.attr.colorExported;
    public static final int colorNotExported = R.attr.colorNotExported;
    public static final int highlightColor = R.attr.highlightColor;
    public static final int iconColor = R.attr.iconColor;
    public static final int linkTextColor = R.attr.linkTextColor;
    public static final int menuDangerDotColor = R.attr.menuDangerDotColor;
    public static final int menuDotColor = R.attr.menuDotColor;
    public static final int statusBarColor = R.attr.statusBarColor;
    public static final int text_color = R.attr.text_color;
    public static final int textColor = R.attr.textColor;
}
