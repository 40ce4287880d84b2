/*
 * Process-wide settings singleton: every screen shares INSTANCE and its fields. The fields start
 * at the same defaults that load falls back to and restoreDefaults restores, so those three places
 * must stay in step. load copies the preferences into the fields and has to run before the getters
 * report saved values. save writes every field in one editor and applies it. The class also turns
 * list sort and filter codes into menu labels, filters APK files by age and install state, and
 * rewrites signature digests in the chosen style. It cycles the theme mode, the signature style
 * and the archive extension.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Pair;

import com.google.gson.Gson;
import com.jallevia.myapk.fwa.item.FileNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.res.StringIds;
import app.util.ApkManifestLoader;

/**
 * The app's persisted settings, held in memory and stored in the SharedPreferences file
 * "settings". The application calls load once; setters that take a Context save at once, the
 * others only change the value in memory until the next save.
 */
public class AppSettings {
    /**
     * Opened in private mode under this name by getPrefs, which load and save both go through.
     */
    private static final String PREFS_NAME = "settings";

    private static final String KEY_SORT_MODE = "sort_mode";
    private static final String KEY_FILTER_MODE = "filter_mode";
    private static final String KEY_SORT_ORDER = "sort_order";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_STYLE = "signature_style";
    private static final String KEY_OPTION = "theme_option";
    private static final String KEY_MODE = "theme_mode";
    private static final String KEY_FLAG = "theme_flag";
    private static final String KEY_MODE_ENABLED = "mode_enabled";
    private static final String KEY_OPTION_ENABLED = "option_enabled";
    private static final String KEY_FOLDER_NAME = "folder_name";
    private static final String KEY_EXTENSION = "extension";
    private static final String KEY_EXPORT_FOLDER = "export_folder";
    private static final String KEY_DATA_FOLDERS = "data_folders";
    private static final String KEY_TREE_URI = "tree_uri";

    /**
     * Default list codes. 1011 shows the filterInstalled label in getAppSortLabel, and 1010 shows
     * the sortCode1010 label in getApkSortLabel. These are also the labels those switches show for
     * unknown codes.
     */
    private static final int DEFAULT_SORT_MODE = 1011;
    private static final int DEFAULT_SORT_ORDER = 1010;
    private static final int DEFAULT_OPTION = 1;
    private static final String DEFAULT_FOLDER_NAME = "MyAPK";
    /**
     * Not a preference: getSeparator always returns this value.
     */
    private static final String SEPARATOR = "_";

    /** Theme modes cycled by nextMode. */
    private static final int MODE_SYSTEM = 0;
    /**
     * The stored mode is one of these values; nextMode wraps with MODE_COUNT, so 2 goes back to 0.
     */
    private static final int MODE_LIGHT = 1;
    private static final int MODE_DARK = 2;
    private static final int MODE_COUNT = 3;

    /** Signature text styles: hex digests as computed ("AB:CD:..."), or lower case without colons. */
    private static final int STYLE_COLON_HEX = 0;
    /**
     * STYLE_COUNT makes nextStyle wrap from 1 back to 0.
     */
    private static final int STYLE_PLAIN_HEX = 1;
    private static final int STYLE_COUNT = 2;

    /**
     * Must match the whole value: two hex digits, then any number of colon-and-pair groups.
     * "AB:cd:01" and "AB" match, while "ABC" and "AB:" do not, so those two stay unchanged in
     * transformText.
     */
    private static final Pattern COLON_HEX = Pattern.compile("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2})*");

    /** Split-archive extensions in the order nextExtension cycles through them. */
    private static final String[] EXTENSIONS = {".aspk", ".apks", ".xapk", ".apkm"};

    private static final long HOUR_MS = 3600000L;
    /**
     * DAY_MS is 86,400,000. It is a long, so products such as 365 * DAY_MS (31,536,000,000) are
     * computed in long arithmetic and do not overflow int.
     */
    private static final long DAY_MS = 24 * HOUR_MS;

    /**
     * Created eagerly at class initialisation; all callers share it, so a change made on one
     * screen is seen by the others.
     */
    private static final AppSettings INSTANCE = new AppSettings();

    private int sortMode = DEFAULT_SORT_MODE;
    private int filterMode = 0;
    private int sortOrder = DEFAULT_SORT_ORDER;
    private int filter = 0;
    private int style = STYLE_COLON_HEX;
    private int option = DEFAULT_OPTION;
    private int mode = MODE_SYSTEM;
    private boolean flag = false;
    private boolean modeEnabled = false;
    private boolean optionEnabled = false;
    private String folderName = DEFAULT_FOLDER_NAME;
    private String extension = EXTENSIONS[0];
    private String exportFolder;
    /**
     * load, restoreDefaults and setDataFolders replace this list instead of clearing it. The
     * getters hand out the live list, so edits made to it reach the next save.
     */
    private List<FileNode> dataFolders = new ArrayList<>();
    /**
     * Kept out of restoreDefaults; only load and setTreeUri change it.
     */
    private Uri treeUri;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads every setting from the preferences; missing ones keep their defaults.
     */
    public void load(Context context) {
        SharedPreferences prefs = getPrefs(context);
        sortMode = prefs.getInt(KEY_SORT_MODE, DEFAULT_SORT_MODE);
        filterMode = prefs.getInt(KEY_FILTER_MODE, 0);
        sortOrder = prefs.getInt(KEY_SORT_ORDER, DEFAULT_SORT_ORDER);
        filter = prefs.getInt(KEY_FILTER, 0);
        style = prefs.getInt(KEY_STYLE, STYLE_COLON_HEX);
        option = prefs.getInt(KEY_OPTION, DEFAULT_OPTION);
        mode = prefs.getInt(KEY_MODE, MODE_SYSTEM);
        flag = prefs.getBoolean(KEY_FLAG, false);
        modeEnabled = prefs.getBoolean(KEY_MODE_ENABLED, false);
        optionEnabled = prefs.getBoolean(KEY_OPTION_ENABLED, false);
        folderName = prefs.getString(KEY_FOLDER_NAME, DEFAULT_FOLDER_NAME);
        extension = prefs.getString(KEY_EXTENSION, EXTENSIONS[0]);
        exportFolder = prefs.getString(KEY_EXPORT_FOLDER, null);

        // A new list on each load, so entries from an earlier load or from setDataFolders do not
        // remain.
        dataFolders = new ArrayList<>();
        String json = prefs.getString(KEY_DATA_FOLDERS, null);
        if (json != null) {
            // The value is the JSON array of paths written by save; a stored JSON null parses to
            // null, hence the check.
            String[] paths = new Gson().fromJson(json, String[].class);
            if (paths != null) {
                for (String path : paths) {
                    // Only the path is persisted, so every rebuilt node comes back selected and
                    // with no other state.
                    FileNode node = new FileNode();
                    node.setPath(path);
                    node.setSelected(true);
                    dataFolders.add(node);
                }
            }
        }

        String uri = prefs.getString(KEY_TREE_URI, null);
        // Stored as the Uri's string form and parsed back here; a missing key leaves null.
        treeUri = uri != null ? Uri.parse(uri) : null;
    }

    /**
     * Writes every setting to the preferences.
     */
    public void save(Context context) {
        // FileNodes are reduced to their paths; this JSON array of paths round-trips through load.
        List<String> paths = new ArrayList<>();
        for (FileNode node : dataFolders) {
            paths.add(node.getPath());
        }

        // One editor holds all keys. apply updates the in-memory preferences at once and writes
        // them to disk in the background. putString with null removes the key, so a null
        // exportFolder or treeUri is absent on the next load and comes back as null.
        getPrefs(context).edit()
                .putInt(KEY_SORT_MODE, sortMode)
                .putInt(KEY_FILTER_MODE, filterMode)
                .putInt(KEY_SORT_ORDER, sortOrder)
                .putInt(KEY_FILTER, filter)
                .putInt(KEY_STYLE, style)
                .putInt(KEY_OPTION, option)
                .putInt(KEY_MODE, mode)
                .putBoolean(KEY_FLAG, flag)
                .putBoolean(KEY_MODE_ENABLED, modeEnabled)
                .putBoolean(KEY_OPTION_ENABLED, optionEnabled)
                .putString(KEY_FOLDER_NAME, folderName)
                .putString(KEY_EXTENSION, extension)
                .putString(KEY_EXPORT_FOLDER, exportFolder)
                .putString(KEY_DATA_FOLDERS, new Gson().toJson(paths))
                .putString(KEY_TREE_URI, treeUri != null ? treeUri.toString() : null)
                .apply();
    }

    /**
     * Puts every setting except the SD-card tree URI (a granted permission, not a preference) back
     * to its default and saves. The callback, if any, runs afterwards.
     */
    public void restoreDefaults(Context context, Runnable callback) {
        // The same values as the field initialisers and load's fallbacks; treeUri is left as it
        // is. The emptied data-folder list is saved as an empty JSON array.
        sortMode = DEFAULT_SORT_MODE;
        filterMode = 0;
        sortOrder = DEFAULT_SORT_ORDER;
        filter = 0;
        style = STYLE_COLON_HEX;
        option = DEFAULT_OPTION;
        mode = MODE_SYSTEM;
        flag = false;
        modeEnabled = false;
        optionEnabled = false;
        folderName = DEFAULT_FOLDER_NAME;
        extension = EXTENSIONS[0];
        exportFolder = null;
        dataFolders = new ArrayList<>();
        save(context);
        // The callback runs on the calling thread right after apply is queued, not after the disk
        // write finishes.
        if (callback != null) {
            callback.run();
        }
    }

    // Installed-apps list

    /** Sort code of the installed-apps list (see AppItem2.compareByField). */
    public int getSortMode() {
        // The raw code, also returned by getSortField and getAppListMode; setSortMode does not
        // save it.
        return sortMode;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public int getSortField() {
        return getSortMode();
    }

    public int getAppListMode() {
        return getSortMode();
    }

    /** Filter code of the installed-apps list: 0, 1, 2, 200, 205 or 206. */
    public int getFilterMode() {
        // setFilterMode does not save; the value persists only with the next save call.
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    /**
     * Label of the current app-list filter, the same text as its menu entry.
     */
    public String getAppFilterLabel(Context context) {
        // 0 and any unlisted code fall to actionSelect; for example, 205 gives actionDetails and 3
        // gives actionSelect.
        switch (filterMode) {
            case 1:
                return context.getString(StringIds.actionShare);
            case 2:
                return context.getString(StringIds.actionCopy);
            case 200:
                return context.getString(StringIds.actionDelete);
            case 205:
                return context.getString(StringIds.actionDetails);
            case 206:
                return context.getString(StringIds.actionUsageAccess);
            case 0:
            default:
                return context.getString(StringIds.actionSelect);
        }
    }

    /**
     * Label of the current app-list sort, the same text as its menu entry.
     */
    public String getAppSortLabel(Context context) {
        // Every code not listed shows the same label as 1011; for example, 1042 gives actionRecent
        // while 12 gives filterInstalled.
        switch (sortMode) {
            case 0:
                return context.getString(StringIds.sortByName);
            case 1:
                return context.getString(StringIds.sortByNameDesc);
            case 10:
                return context.getString(StringIds.sortByDate);
            case 11:
                return context.getString(StringIds.sortByDateDesc);
            case 1005:
                return context.getString(StringIds.filterEnabled);
            case 1006:
                return context.getString(StringIds.filterDisabled);
            case 1010:
                return context.getString(StringIds.filterUserApps);
            case 1020:
                return context.getString(StringIds.filterSystemApps);
            case 1021:
                return context.getString(StringIds.filterUninstalled);
            case 1030:
                return context.getString(StringIds.sortByUpdateTime);
            case 1031:
                return context.getString(StringIds.sortByInstallTime);
            case 1042:
                return context.getString(StringIds.actionRecent);
            case 1011:
            default:
                return context.getString(StringIds.filterInstalled);
        }
    }

    // APK-files list

    /** Sort code of the APK-files list (see AppItem.compareWith; 1040/1041 group by package). */
    public int getSortOrder() {
        // Also returned by getSortType and getApkListMode; setSortOrder does not save it.
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortType() {
        return getSortOrder();
    }

    public int getApkListMode() {
        return getSortOrder();
    }

    /**
     * Filter code of the APK-files list: 0 all; 100-135 file time windows (matchesTimestamp);
     * 140-149 install states (matchesVersion); 200-203 archive types.
     */
    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    /**
     * Whether a file modified at timestamp (ms) passes the current filter: 100 the last 24 hours,
     * 110 the last 7 days, 120 the last 30 days, 130 the last 365 days, 135 older than 365 days.
     * Every other filter code lets it pass.
     */
    public boolean matchesTimestamp(long timestamp) {
        // The age is measured against the current clock on each call. With filter 110 and a file
        // three days old, the age of 259,200,000 is at most 604,800,000, so the file passes. A
        // future timestamp gives a negative age, which passes 100 to 130 and fails 135. At exactly
        // 365 days, 130 passes and 135 fails, so those two codes split every age between them.
        long age = System.currentTimeMillis() - timestamp;
        switch (filter) {
            case 100:
                return age <= DAY_MS;
            case 110:
                return age <= 7 * DAY_MS;
            case 120:
                return age <= 30 * DAY_MS;
            case 130:
                return age <= 365 * DAY_MS;
            case 135:
                return age > 365 * DAY_MS;
            default:
                return true;
        }
    }

    /**
     * Whether an APK with this install state passes the current filter. The list item's version
     * code holds the state against the installed app (storage.AppItem.fillItem): 0 not installed,
     * 10 same version, 100 older, 500 newer, 900 unknown. 140 keeps the same version, 145 newer,
     * 142 older, 149 not installed. Every other filter code lets it pass.
     */
    public boolean matchesVersion(int versionCode) {
        // Only 140, 142, 145 and 149 narrow the list. An APK in the unknown state (900) fails all
        // four; for example, filter 145 with 900 returns false. It passes every other filter.
        switch (filter) {
            case 140:
                return versionCode == 10;
            case 145:
                return versionCode == 500;
            case 142:
                return versionCode == 100;
            case 149:
                return versionCode == 0;
            default:
                return true;
        }
    }

    /**
     * Label of the current APK-list filter, the same text as its menu entry.
     */
    public String getApkFilterLabel(Context context) {
        // 0 and any unlisted code fall to filterAll; 200 to 203 name the four archive types.
        switch (filter) {
            case 100:
                return context.getString(StringIds.filterCode100);
            case 110:
                return context.getString(StringIds.filterCode110);
            case 120:
                return context.getString(StringIds.filterCode120);
            case 130:
                return context.getString(StringIds.filterCode130);
            case 135:
                return context.getString(StringIds.filterCode135);
            case 140:
                return context.getString(StringIds.filterCode140);
            case 142:
                return context.getString(StringIds.filterCode142);
            case 145:
                return context.getString(StringIds.filterCode145);
            case 149:
                return context.getString(StringIds.filterCode149);
            case 200:
                return context.getString(StringIds.filterAspk);
            case 201:
                return context.getString(StringIds.filterApks);
            case 202:
                return context.getString(StringIds.filterXapk);
            case 203:
                return context.getString(StringIds.filterApkm);
            case 0:
            default:
                return context.getString(StringIds.filterAll);
        }
    }

    /**
     * Label of the current APK-list sort, the same text as its menu entry.
     */
    public String getApkSortLabel(Context context) {
        // Unlisted codes share the default label of 1010.
        switch (sortOrder) {
            case 0:
                return context.getString(StringIds.sortCode0);
            case 1:
                return context.getString(StringIds.sortCode1);
            case 1000:
                return context.getString(StringIds.sortCode1000);
            case 1001:
                return context.getString(StringIds.sortCode1001);
            case 1005:
                return context.getString(StringIds.sortCode1005);
            case 1006:
                return context.getString(StringIds.sortCode1006);
            case 1020:
                return context.getString(StringIds.sortCode1020);
            case 1030:
                return context.getString(StringIds.sortCode1030);
            case 1031:
                return context.getString(StringIds.sortCode1031);
            case 1040:
                return context.getString(StringIds.sortCode1040);
            case 1041:
                return context.getString(StringIds.sortCode1041);
            case 1010:
            default:
                return context.getString(StringIds.sortCode1010);
        }
    }

    /** Hidden folders are not scanned for APK files. */
    public boolean isShowHidden() {
        // Always false; no stored setting is behind it.
        return false;
    }

    /**
     * The scan folders chosen in FolderPickerFragment; empty when none are saved.
     */
    public List<FileNode> getScanFolders(Context context) {
        // Returns the same live list as getDataFolders, the list that save serialises, not a copy.
        return dataFolders;
    }

    public List<FileNode> getDataFolders(Context context) {
        return dataFolders;
    }

    public void setDataFolders(Context context, List<FileNode> folders) {
        // Copies the caller's list, so later changes to it do not reach the settings, and then
        // saves at once.
        dataFolders = new ArrayList<>(folders);
        save(context);
    }

    // Signature text on the detail and compare screens

    /** Current signature text style (0 colon-separated upper-case hex, 1 plain lower-case hex). */
    public int getStyle() {
        return style;
    }

    public int nextStyle(int style) {
        // Returns the style after the given one without storing it, so pass the result to
        // setStyle; 0 gives 1 and 1 gives 0.
        return (style + 1) % STYLE_COUNT;
    }

    public void setStyle(Context context, int style) {
        this.style = style;
        save(context);
    }

    /**
     * Copies of the digest sets with their hex values written in the current style. Other values
     * (the Base64 hash) and null entries stay as they are; null gives null.
     */
    public ApkManifestLoader.SignatureDigests[] transformText(ApkManifestLoader.SignatureDigests[] digests) {
        // In colon style, or for null input, the input array itself is returned rather than a
        // copy.
        if (digests == null || style != STYLE_PLAIN_HEX) {
            return digests;
        }
        ApkManifestLoader.SignatureDigests[] result = new ApkManifestLoader.SignatureDigests[digests.length];
        // Slots that are null in the input stay null in the new array, because a new array starts
        // with every slot null.
        for (int i = 0; i < digests.length; i++) {
            if (digests[i] == null) {
                continue;
            }
            ApkManifestLoader.SignatureDigests copy = new ApkManifestLoader.SignatureDigests();
            for (Pair<String, String> entry : digests[i].entries) {
                String value = entry.second;
                if (value != null && COLON_HEX.matcher(value).matches()) {
                    // For example, "AB:CD:EF" becomes "abcdef"; lower-casing uses Locale.US, so
                    // the result does not depend on the device language.
                    value = value.replace(":", "").toLowerCase(Locale.US);
                }
                // Each pair is rebuilt with its name kept, so the caller's digest sets are left
                // unchanged.
                copy.entries.add(new Pair<>(entry.first, value));
            }
            result[i] = copy;
        }
        return result;
    }

    public ApkManifestLoader.SignatureDigests[] resolveSignature(ApkManifestLoader.SignatureDigests[] digests) {
        // Gives the same result as transformText.
        return transformText(digests);
    }

    // Theme

    /** Theme colour picked in OptionsDialog, 1..9. */
    public int getOption() {
        return option;
    }

    /** Theme mode: 0 follow the system, 1 light, 2 dark. */
    public int getMode() {
        return mode;
    }

    /** Style flag of the theme, toggled in OptionsDialog. */
    public boolean getFlag() {
        return flag;
    }

    /**
     * Stores the theme chosen in OptionsDialog and saves.
     */
    public void setOption(Context context, int option, int mode, boolean flag) {
        // All three values are stored together and written with a single save.
        this.option = option;
        this.mode = mode;
        this.flag = flag;
        save(context);
    }

    public int nextMode(int mode) {
        // Cycles 0 to 1 to 2 and back to 0 without storing anything; setOption stores the result.
        return (mode + 1) % MODE_COUNT;
    }

    public CharSequence formatMode(Context context, int mode) {
        // Any value other than 1 and 2 shows the follow-the-system label.
        switch (mode) {
            case MODE_LIGHT:
                return context.getString(StringIds.themeModeLight);
            case MODE_DARK:
                return context.getString(StringIds.themeModeDark);
            default:
                return context.getString(StringIds.themeModeSystem);
        }
    }

    public CharSequence formatFlag(Context context, boolean flag) {
        return context.getString(flag ? StringIds.stateOn : StringIds.stateOff);
    }

    public CharSequence getModeLabel(Context context) {
        return formatMode(context, mode);
    }

    public CharSequence getFlagLabel(Context context) {
        return formatFlag(context, flag);
    }

    public int getThemeId() {
        // The theme number is the option itself.
        return option;
    }

    /**
     * The theme mode with "follow the system" resolved: 1 light or 2 dark.
     */
    public int getThemeMode(Context context) {
        if (mode != MODE_SYSTEM) {
            return mode;
        }
        // Only the night bits of uiMode are compared: UI_MODE_NIGHT_YES gives 2, and NO or
        // UNDEFINED gives 1.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? MODE_DARK : MODE_LIGHT;
    }

    /** The style flag as 0 or 1. */
    public int getThemeStyle() {
        return flag ? 1 : 0;
    }

    // Settings screen switches

    public boolean isModeEnabled() {
        return modeEnabled;
    }

    /** Saved with the next save (SettingsActivity's onPause saves through setOptionEnabled). */
    public void setModeEnabled(boolean modeEnabled) {
        this.modeEnabled = modeEnabled;
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public void setOptionEnabled(Context context, boolean optionEnabled) {
        // Saves every field, so any pending setModeEnabled change is written here too.
        this.optionEnabled = optionEnabled;
        save(context);
    }

    /** The quick-action popup animates its opening and closing. */
    public boolean isAnimationEnabled() {
        // Always true; no stored setting controls it.
        return true;
    }

    // Export names and places

    /** Separator between the fields of generated file names. */
    public String getSeparator() {
        return SEPARATOR;
    }

    /** Current split-archive extension: ".aspk", ".apks", ".xapk" or ".apkm". */
    public String getExtension() {
        return extension;
    }

    public String getSplitApkExtension() {
        return getExtension();
    }

    public String getDefaultExtension() {
        return getExtension();
    }

    public String getFileSuffix() {
        return getExtension();
    }

    /**
     * Moves to the next split-archive extension; saved with the next save.
     */
    public void nextExtension() {
        // If the current extension is not in EXTENSIONS, for example any other loaded string, next
        // stays 0 and the cycle restarts at ".aspk". Otherwise ".xapk" at index 2 moves to
        // ".apkm", and ".apkm" wraps to ".aspk".
        int next = 0;
        for (int i = 0; i < EXTENSIONS.length; i++) {
            if (EXTENSIONS[i].equals(extension)) {
                next = (i + 1) % EXTENSIONS.length;
                break;
            }
        }
        extension = EXTENSIONS[next];
    }

    /** Name of the app's folder on external storage. */
    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(Context context, String folderName) {
        this.folderName = folderName;
        save(context);
    }

    /** The app's folder on external storage: the storage root plus getFolderName(). */
    public String getFolderPath() {
        // Built on each call from the external storage root and the current folder name, so
        // renaming the folder changes every later path; nothing is created on disk here.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + folderName;
    }

    public String getOutputPath(Context context) {
        // The same path as getFolderPath.
        return getFolderPath();
    }

    /**
     * Free and total space of external storage, e.g. "12.3 GB / 64.0 GB".
     */
    public String getStorageInfo(Context context) {
        File root = Environment.getExternalStorageDirectory();
        // Free space is read before total space; formatFileSize picks the units and number format
        // from the context.
        return Formatter.formatFileSize(context, root.getFreeSpace()) + " / "
                + Formatter.formatFileSize(context, root.getTotalSpace());
    }

    /** Folder remembered by the export screen; null until one is remembered. */
    public String getExportFolder() {
        return exportFolder;
    }

    public void setExportFolder(Context context, String exportFolder) {
        // Passing null clears the folder, and save then removes the key.
        this.exportFolder = exportFolder;
        save(context);
    }

    /** Document tree URI granted for the SD card; null when none is stored. */
    public Uri getTreeUri(Context context) {
        return treeUri;
    }

    public void setTreeUri(Context context, Uri treeUri) {
        // Only the stored string changes; any permission granted for the URI is not touched here.
        this.treeUri = treeUri;
        save(context);
    }
}
