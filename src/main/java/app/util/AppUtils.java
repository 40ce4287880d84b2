/*
 * Stateless helpers for the rest of the app: collection and boolean checks, theme colour and style
 * lookup, unit and time formatting, PendingIntent flags, string filtering, clipboard and bitmap
 * conversion, number parsing, symlink checks, and reading another package's primary colour. The
 * only state is the fixed THEMES table. getThemeRes indexes it, and getChosenThemeRes feeds it
 * from the stored settings. Several helpers catch failures and return null, false or 0 instead of
 * throwing.
 */
package app.util;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

import app.res.StyleIds;

import app.settings.AppSettings;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.Collection;
import java.util.Locale;

/**
 * Static helpers shared by the screens, lists and services.
 */
public class AppUtils {
    /**
     * The app themes, one row per colour option 1..9. Columns: light, light with the flag, dark,
     * dark with the flag.
     */
    private static final int[][] THEMES = {
            {StyleIds.Theme_MyApk_1_Light, StyleIds.Theme_MyApk_1_Light_Flag, StyleIds.Theme_MyApk_1_Dark, StyleIds.Theme_MyApk_1_Dark_Flag},
            {StyleIds.Theme_MyApk_2_Light, StyleIds.Theme_MyApk_2_Light_Flag, StyleIds.Theme_MyApk_2_Dark, StyleIds.Theme_MyApk_2_Dark_Flag},
            {StyleIds.Theme_MyApk_3_Light, StyleIds.Theme_MyApk_3_Light_Flag, StyleIds.Theme_MyApk_3_Dark, StyleIds.Theme_MyApk_3_Dark_Flag},
            {StyleIds.Theme_MyApk_4_Light, StyleIds.Theme_MyApk_4_Light_Flag, StyleIds.Theme_MyApk_4_Dark, StyleIds.Theme_MyApk_4_Dark_Flag},
            {StyleIds.Theme_MyApk_5_Light, StyleIds.Theme_MyApk_5_Light_Flag, StyleIds.Theme_MyApk_5_Dark, StyleIds.Theme_MyApk_5_Dark_Flag},
            {StyleIds.Theme_MyApk_6_Light, StyleIds.Theme_MyApk_6_Light_Flag, StyleIds.Theme_MyApk_6_Dark, StyleIds.Theme_MyApk_6_Dark_Flag},
            {StyleIds.Theme_MyApk_7_Light, StyleIds.Theme_MyApk_7_Light_Flag, StyleIds.Theme_MyApk_7_Dark, StyleIds.Theme_MyApk_7_Dark_Flag},
            {StyleIds.Theme_MyApk_8_Light, StyleIds.Theme_MyApk_8_Light_Flag, StyleIds.Theme_MyApk_8_Dark, StyleIds.Theme_MyApk_8_Dark_Flag},
            {StyleIds.Theme_MyApk_9_Light, StyleIds.Theme_MyApk_9_Light_Flag, StyleIds.Theme_MyApk_9_Dark, StyleIds.Theme_MyApk_9_Dark_Flag},
    };

    /**
     * Null and an empty collection both give false, so callers need no separate null check.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * Folds one rule result into the result of its group: null means no rule has answered yet, so
     * the first result is taken as it is; after that every rule must hold (AND).
     */
    public static Boolean getBooleanOrDefault(Boolean current, boolean result) {
        // Example: starting from null and folding true, false, true gives true, then false, then
        // false.
        if (current == null) {
            return result;
        }
        return current && result;
    }

    /**
     * Resolves a colour attribute in the context's theme.
     */
    public static int getColorFromAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true follows references to the final value; when the attribute is not in the
        // theme, the new TypedValue's data stays 0 and 0 is returned.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by the display density: at density 2.0, 16 dp gives 32.0 px. The result is a
        // float, which callers round.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Date and time, in the device's format, of a time given in milliseconds since the epoch.
     */
    public static String formatTimestamp(Context context, long millis) {
        // Date, year and time are requested; their order and wording follow the device's locale
        // and clock setting.
        return DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * How long ago a time given in seconds since the epoch was, e.g. "5 minutes ago".
     */
    public static String getRelativeTime(Context context, long seconds) {
        // Seconds are multiplied by 1000 to match the current time in milliseconds;
        // MINUTE_IN_MILLIS makes minutes the finest unit shown.
        return DateUtils.getRelativeTimeSpanString(seconds * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Formats a size given in kilobytes: "512 KB", "1.50 MB", "2.25 GB".
     */
    public static String formatFileSize(long kb) {
        // 1023 stays "1023 KB"; 1024 moves to the MB branch as "1.00 MB".
        if (kb < 1024) {
            return kb + " KB";
        }
        if (kb < 1024 * 1024) {
            // Float division keeps the fraction: 1536 / 1024 = 1.5, shown as "1.50 MB". The
            // decimal separator follows the default locale.
            return String.format(Locale.getDefault(), "%.2f MB", kb / 1024f);
        }
        // From 1048576 KB upwards the size is in GB: 2359296 / 1048576 = 2.25.
        return String.format(Locale.getDefault(), "%.2f GB", kb / (1024f * 1024f));
    }

    /**
     * Adds FLAG_MUTABLE from API 31, where a PendingIntent must state it to let the system fill in
     * extras (PackageInstaller status results).
     */
    public static int withMutableFlag(int flags) {
        // Before API 31 a PendingIntent is mutable unless FLAG_IMMUTABLE is set, so the flags pass
        // through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return flags | PendingIntent.FLAG_MUTABLE;
        }
        return flags;
    }

    /**
     * Adds FLAG_IMMUTABLE, which exists from API 23, the app's minimum.
     */
    public static int withImmutableFlag(int flags) {
        return flags | PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * Returns source without any of the characters in chars: removeChars("1234567", "14") is
     * "23567".
     */
    public static String removeChars(String source, String chars) {
        // Order is kept. Each character costs one scan of chars, so the work grows with the length
        // of source times the length of chars.
        StringBuilder builder = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (chars.indexOf(c) < 0) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Strips the accents from Latin letters ("Café" becomes "Cafe"). The text is decomposed and the
     * combining diacritical marks (U+0300..U+036F) are dropped, so other scripts are kept.
     */
    public static String removeAccents(String text) {
        // NFD splits a precomposed letter such as é into e plus U+0301, and the loop below then
        // drops the mark.
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        StringBuilder builder = new StringBuilder(decomposed.length());
        for (int i = 0; i < decomposed.length(); i++) {
            char c = decomposed.charAt(i);
            if (c < '\u0300' || c > '\u036f') {
                builder.append(c);
            }
        }
        // NFC recombines whatever stayed decomposed, such as Hangul syllables or letters with
        // marks outside the dropped range, so that text comes back in composed form.
        return Normalizer.normalize(builder, Normalizer.Form.NFC);
    }

    /**
     * Puts the text on the clipboard; false when there is no clipboard service.
     */
    public static boolean copyToClipboard(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        return true;
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn at its intrinsic size (at
     * least 1 x 1 px) and keeps its bounds. A null drawable gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable without a bitmap falls through and is drawn like any other drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as colour drawables, report -1; the floor of 1
        // keeps createBitmap from rejecting a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bounds are saved and restored because drawing needs bounds at the bitmap's size, and
        // the same drawable may be shown elsewhere with its own bounds.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }

    /**
     * Gives null for text that is not a whole number in long range, such as "12a" or
     * "99999999999999999999"; null text also gives null, since Long.parseLong throws
     * NumberFormatException for it.
     */
    public static Long parseLongOrNull(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * True when the file itself is a symbolic link: its canonical path differs from its absolute
     * path once the parent folder is resolved. Links higher up the path do not count.
     */
    public static boolean isSymlink(File file) {
        try {
            File parent = file.getParentFile();
            // Only the parent is canonicalised, which takes links above the file out of the
            // comparison; a file with no parent is compared as it is.
            File resolved = parent == null ? file : new File(parent.getCanonicalFile(), file.getName());
            // Example: for /a/link pointing to /a/target, resolved is /a/link, its canonical file
            // is /a/target, and the two differ, so the result is true.
            return !resolved.getCanonicalFile().equals(resolved.getAbsoluteFile());
        } catch (IOException e) {
            // A path that cannot be resolved counts as not a link.
            return false;
        }
    }

    /**
     * A colour is dark when its relative luminance is below one half.
     */
    public static boolean isDarkColor(int color) {
        // Luminance runs from 0 for black to 1 for white; mid grey 0x808080 comes to about 0.22,
        // so it counts as dark.
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    /**
     * The colorPrimary of an installed package's application theme, or 0 when the package is not
     * installed, has no application theme or its resources cannot be read.
     */
    public static int getPackageThemeColor(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (info.theme == 0) {
                return 0;
            }
            // A context for the other package gives access to its resources, so its theme style id
            // resolves there and not in this app.
            Resources.Theme theme = context.createPackageContext(packageName, 0).getResources().newTheme();
            theme.applyStyle(info.theme, true);
            // Only colorPrimary is read; a theme that does not set it gives the default 0.
            TypedArray array = theme.obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
            int color = array.getColor(0, 0);
            // The TypedArray must be recycled once it has been read.
            array.recycle();
            return color;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The style of the app theme for a colour option, mode and flag, as chosen in OptionsDialog.
     * themeId is the colour option 1..9 (anything else gives option 1), themeMode is 1 for light
     * and 2 for dark (AppSettings.getThemeMode), themeStyle is 0 with the flag off and 1 with it on.
     */
    public static int getThemeRes(int themeId, int themeMode, int themeStyle) {
        // Example: themeId 0 or 12 falls back to option 1, and themeId 3 selects row index 2.
        int option = themeId >= 1 && themeId <= THEMES.length ? themeId : 1;
        // Any themeMode other than 2 picks the light columns. Dark with the flag on gives column
        // 3, and light with the flag off gives column 0.
        int column = (themeMode == 2 ? 2 : 0) + (themeStyle != 0 ? 1 : 0);
        return THEMES[option - 1][column];
    }

    /**
     * The style of the theme the user has chosen (see getThemeRes), to overlay on a context.
     */
    public static int getChosenThemeRes(Context context) {
        AppSettings settings = AppSettings.getInstance();
        // Nothing is cached here; the settings are read on every call.
        return getThemeRes(settings.getThemeId(), settings.getThemeMode(context), settings.getThemeStyle());
    }
}
