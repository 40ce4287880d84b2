/*
 * Copies style ids out of R: three dialog styles and 36 numbered themes. The themes form a grid of
 * the numbers 1 to 9. Each number comes in Light and Dark, and each of those comes plain and as a
 * _Flag variant, so one theme is picked by three choices. AppSettings keeps a value for each
 * choice: option 1 to 9, a light or dark mode from getThemeMode, and a flag from getThemeStyle.
 */
package app.res;

import com.jallevia.myapk.fwa.R;

/** Ids of the app's styles and themes. */
public final class StyleIds {
    /**
     * Three dialog styles that stand outside the numbered grid.
     */
    public static final int bottom_dialog = R.style.bottom_dialog;
    public static final int dialog_default = R.style.dialog_default;
    public static final int dialog_tall = R.style.dialog_tall;
    /**
     * Set 1 lists Dark and Dark_Flag, then Light and Light_Flag. Sets 2 to 9 repeat this order, so
     * adding a number means adding all four ids.
     */
    public static final int Theme_MyApk_1_Dark = R.style.Theme_MyApk_1_Dark;
    public static final int Theme_MyApk_1_Dark_Flag = R.style.Theme_MyApk_1_Dark_Flag;
    public static final int Theme_MyApk_1_Light = R.style.Theme_MyApk_1_Light;
    public static final int Theme_MyApk_1_Light_Flag = R.style.Theme_MyApk_1_Light_Flag;
    public static final int Theme_MyApk_2_Dark = R.style.Theme_MyApk_2_Dark;
    public static final int Theme_MyApk_2_Dark_Flag = R.style.Theme_MyApk_2_Dark_Flag;
    public static final int Theme_MyApk_2_Light = R.style.Theme_MyApk_2_Light;
    public static final int Theme_MyApk_2_Light_Flag = R.style.Theme_MyApk_2_Light_Flag;
    public static final int Theme_MyApk_3_Dark = R.style.Theme_MyApk_3_Dark;
    public static final int Theme_MyApk_3_Dark_Flag = R.style.Theme_MyApk_3_Dark_Flag;
    public static final int Theme_MyApk_3_Light = R.style.Theme_MyApk_3_Light;
    public static final int Theme_MyApk_3_Light_Flag = R.style.Theme_MyApk_3_Light_Flag;
    public static final int Theme_MyApk_4_Dark = R.style.Theme_MyApk_4_Dark;
    public static final int Theme_MyApk_4_Dark_Flag = R.style.Theme_MyApk_4_Dark_Flag;
    public static final int Theme_MyApk_4_Light = R.style.Theme_MyApk_4_Light;
    public static final int Theme_MyApk_4_Light_Flag = R.style.Theme_MyApk_4_Light_Flag;
    public static final int Theme_MyApk_5_Dark = R.style.Theme_MyApk_5_Dark;
    public static final int Theme_MyApk_5_Dark_Flag = R.style.Theme_MyApk_5_Dark_Flag;
    public static final int Theme_MyApk_5_Light = R.style.Theme_MyApk_5_Light;
    public static final int Theme_MyApk_5_Light_Flag = R.style.Theme_MyApk_5_Light_Flag;
    public static final int Theme_MyApk_6_Dark = R.style.Theme_MyApk_6_Dark;
    public static final int Theme_MyApk_6_Dark_Flag = R.style.Theme_MyApk_6_Dark_Flag;
    public static final int Theme_MyApk_6_Light = R.style.Theme_MyApk_6_Light;
    public static final int Theme_MyApk_6_Light_Flag = R.style.Theme_MyApk_6_Light_Flag;
    public static final int Theme_MyApk_7_Dark = R.style.Theme_MyApk_7_Dark;
    public static final int Theme_MyApk_7_Dark_Flag = R.style.Theme_MyApk_7_Dark_Flag;
    public static final int Theme_MyApk_7_Light = R.style.Theme_MyApk_7_Light;
    public static final int Theme_MyApk_7_Light_Flag = R.style.Theme_MyApk_7_Light_Flag;
    public static final int Theme_MyApk_8_Dark = R.style.Theme_MyApk_8_Dark;
    public static final int Theme_MyApk_8_Dark_Flag = R.style.Theme_MyApk_8_Dark_Flag;
    public static final int Theme_MyApk_8_Light = R.style.Theme_MyApk_8_Light;
    public static final int Theme_MyApk_8_Light_Flag = R.style.Theme_MyApk_8_Light_Flag;
    public static final int Theme_MyApk_9_Dark = R.style.Theme_MyApk_9_Dark;
    public static final int Theme_MyApk_9_Dark_Flag = R.style.Theme_MyApk_9_Dark_Flag;
    public static final int Theme_MyApk_9_Light = R.style.Theme_MyApk_9_Light;
    /**
     * Set 9 is the last one; a number above 9 has no matching id here.
     */
    public static final int Theme_MyApk_9_Light_Flag = R.style.Theme_MyApk_9_Light_Flag;
}
