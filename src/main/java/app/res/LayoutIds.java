/*
 * Copies layout resource ids out of R, some of them under more than one name. Several constants
 * are aliases that resolve to the same layout. Changing one resource therefore changes every
 * screen that uses any of its names. The aliases, and the names that differ from their resources,
 * are noted where they appear.
 */
package app.res;

import com.jallevia.myapk.fwa.R;

/** Ids of the app's layouts. */
public final class LayoutIds {
    public static final int aboutActivity = R.layout.about_activity;
    public static final int activity_app_detail_new = R.layout.activity_app_detail_new;
    public static final int activity_compare = R.layout.activity_compare;
    public static final int activity_compare_apk = R.layout.activity_compare_apk;
    public static final int activity_export = R.layout.activity_export;
    /**
     * activityApkDetail is the same id as activity_app_detail_new.
     */
    public static final int activityApkDetail = R.layout.activity_app_detail_new;
    /**
     * activityAppDetail resolves to the compare layout, the same id as activity_compare, not to a
     * detail layout.
     */
    public static final int activityAppDetail = R.layout.activity_compare;
    /**
     * Same id as activity_compare_apk.
     */
    public static final int activityCompareApk = R.layout.activity_compare_apk;
    public static final int apkImportActivity = R.layout.apk_import_activity;
    public static final int banner_button = R.layout.banner_button;
    public static final int card_grid = R.layout.card_grid;
    public static final int deviceInfoActivity = R.layout.device_info_activity;
    public static final int dialog_comp_launcher = R.layout.dialog_comp_launcher;
    public static final int dialog_custom_name = R.layout.dialog_custom_name;
    public static final int dialog_input = R.layout.dialog_input;
    public static final int dialog_item_list = R.layout.dialog_item_list;
    public static final int dialog_name_format = R.layout.dialog_name_format;
    public static final int dialog_new_folder = R.layout.dialog_new_folder;
    /**
     * dialog_options resolves to card_grid, the same id as the card_grid constant above.
     */
    public static final int dialog_options = R.layout.card_grid;
    public static final int dialog_select_manifest = R.layout.dialog_select_manifest;
    public static final int dialogFolderPicker = R.layout.dialog_folder_picker;
    /**
     * dialogRename, folderNameDialog and renameDialog all resolve to dialog_rename.
     */
    public static final int dialogRename = R.layout.dialog_rename;
    public static final int folderNameDialog = R.layout.dialog_rename;
    public static final int fragment_list = R.layout.fragment_list;
    public static final int item_apk = R.layout.item_apk;
    public static final int item_app = R.layout.item_app;
    public static final int item_empty = R.layout.item_empty;
    public static final int item_filter = R.layout.item_filter;
    public static final int item_filter_group = R.layout.item_filter_group;
    public static final int item_folder = R.layout.item_folder;
    public static final int item_folder_row = R.layout.item_folder_row;
    /**
     * The row inflated by ItemManifestEntryBinding; its root must be a TextView for bind to
     * succeed.
     */
    public static final int item_manifest_entry = R.layout.item_manifest_entry;
    public static final int item_property = R.layout.item_property;
    /**
     * layout_compare_item and layout_loading are the layouts behind LayoutCompareItemBinding and
     * LoadingLayoutBinding.
     */
    public static final int layout_compare_item = R.layout.layout_compare_item;
    public static final int layout_loading = R.layout.layout_loading;
    public static final int list_search = R.layout.list_search;
    /**
     * Written in upper case, but it is an ordinary id of manifest_viewer_dialog like the rest.
     */
    public static final int MANIFEST_VIEWER_DIALOG = R.layout.manifest_viewer_dialog;
    public static final int quickActionPopup = R.layout.quick_action_popup;
    public static final int renameDialog = R.layout.dialog_rename;
    public static final int search_bar = R.layout.search_bar;
    public static final int settingsActivity = R.layout.settings_activity;
    public static final int text_pair_item = R.layout.text_pair_item;
    public static final int touch_sample = R.layout.touch_sample;
}
