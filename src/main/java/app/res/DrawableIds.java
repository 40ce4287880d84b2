/*
 * Copies drawable resource ids out of R. The snake_case constants match their resources by name.
 * Each camelCase constant points at the snake_case resource made of the same words; for example,
 * icArrowEnd holds ic_arrow_end and notificationIcon holds notification_icon. Every value is an id
 * to resolve through Resources, not a loaded drawable.
 */
package app.res;

import com.jallevia.myapk.fwa.R;

/** Ids of the app's drawables. */
public final class DrawableIds {
    public static final int bg_type_chip = R.drawable.bg_type_chip;
    public static final int ic_apk_default = R.drawable.ic_apk_default;
    public static final int ic_select_all_off = R.drawable.ic_select_all_off;
    public static final int ic_select_all_on = R.drawable.ic_select_all_on;
    public static final int icArrowEnd = R.drawable.ic_arrow_end;
    public static final int icEdit = R.drawable.ic_edit;
    public static final int icInfo = R.drawable.ic_info;
    public static final int icLink = R.drawable.ic_link;
    public static final int icSettings = R.drawable.ic_settings;
    public static final int icShare = R.drawable.ic_share;
    public static final int icStore = R.drawable.ic_store;
    public static final int icUninstall = R.drawable.ic_uninstall;
    public static final int notificationIcon = R.drawable.notification_icon;
    public static final int placeholderIcon = R.drawable.placeholder_icon;
}
