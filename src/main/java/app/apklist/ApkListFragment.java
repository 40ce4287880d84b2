/*
 * Scans the device's storage folders for APK and split-APK archives and shows them as a list that
 * is filtered, sorted and searched according to the shared AppSettings codes. A scan through
 * createLoadItem or a load from ApkItemStore fills allItems, and getFilteredItems or
 * findMatchingItems derive the shown list from it. Menu entries carry numeric ids that
 * onActionSelected turns into stored filter or sort codes before reloading. Rename, delete and
 * install run in AsyncTasks that share one progress dialog slot and update allItems and the
 * adapter when they finish. A local broadcast receiver applies rename, delete and copy events made
 * elsewhere to the matching rows.
 */
package app.apklist;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.jallevia.myapk.fwa.MyApkApplication;
import com.jallevia.myapk.fwa.activity.BaseActivity;
import com.jallevia.myapk.fwa.activity.CompareApkActivity;
import com.jallevia.myapk.fwa.item.AppItem;
import com.jallevia.myapk.fwa.item.FileNode;
import com.jallevia.myapk.fwa.item.FilterItem;
import com.jallevia.myapk.fwa.item.ItemList;
import com.jallevia.myapk.fwa.item.ItemRecord;

import action.ActionItem;

import app.broadcast.LocalBroadcast;

import app.apkinfo.ApkInfoReader;
import app.apkinfo.ApkBackupManager;
import helper.ApkOpener;
import app.apkinfo.AspkManager;
import helper.SessionCache;
import app.apkinfo.SessionStore;
import app.apkinfo.ViewBackgroundUtils;
import app.dialog.CustomNameDialog;
import app.dialog.ItemListDialog;
import app.dialog.TypeSelectDialog;
import store.ApkItemStore;
import app.util.AppUtils;
import app.util.ApkManifestLoader;
import app.util.DialogColorizer;
import app.util.FileUtils;
import app.util.StoragePermissionUtils;

import app.core.ActivityProvider;
import app.res.LayoutIds;
import app.res.AttrIds;
import app.res.PluralsIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.ui.holder.BaseItemHolder;
import app.ui.holder.DetailedItemHolder;
import app.ui.holder.TitleValueHolder;

import model.EmptyItem;
import model.ListItem;

import app.settings.AppSettings;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * List fragment that scans the device for APK files and displays them as a
 * sorted, filterable, searchable list. Supports selection mode for batch
 * operations on the selected files.
 */
public class ApkListFragment extends ListFragment implements ItemListDialog.SelectionListener<AppItem> {
    
    /**
     * Master list of every found archive. createLoadItem fills it from a folder scan and
     * loadAllItems fills it from ApkItemStore. Filtering, search, deletes and broadcast events all
     * read or change it, while the adapter holds only the shown subset. It stays null until the
     * first load and can be set back to null when loadApkItems finds no folders.
     */
    private List<AppItem> allItems;
    /**
     * One dialog slot shared by the rename, delete and install tasks. Each onPreExecute stores a
     * newly shown dialog here, and each onPostExecute dismisses whatever dialog is stored at that
     * moment.
     */
    private ProgressDialog progressDialog;
    
    /**
     * Package-level bridges through which the anonymous listeners and InstallTask reach this
     * fragment's private members.
     */
    static List getAllItems(ApkListFragment fragment) {
        return fragment.allItems;
    }
    
    /**
     * InstallTask reads and replaces the stored progress dialog through these two accessors;
     * setProgressDialog overwrites the slot without dismissing the dialog that was there before.
     */
    static ProgressDialog getProgressDialog(ApkListFragment fragment) {
        return fragment.progressDialog;
    }
    
    static void setProgressDialog(ApkListFragment fragment, ProgressDialog dialog) {
        fragment.progressDialog = dialog;
    }
    
    /**
     * The bridges below forward directly to private methods, so the dialog click listeners can
     * start a comparison, close the progress dialog, delete a selection or rename it.
     */
    static void runCompareApks(ApkListFragment fragment, AppItem apk1, AppItem apk2) {
        fragment.startCompareActivity(apk1, apk2);
    }
    
    static void hideProgressDialogStatic(ApkListFragment fragment) {
        fragment.hideProgressDialog();
    }
    
    static void deleteItemsFromDialog(ApkListFragment fragment, List list) {
        fragment.deleteItemsInBackground(list);
    }
    
    static void renameItemsStatic(ApkListFragment fragment, List list, String newName) {
        fragment.renameItemsTo(list, newName);
    }
    
    /**
     * With useDetails true, renameItemsInBackground builds each name from format and the archive's
     * read info, and newName is not used.
     */
    static void renameItemsWithDetails(ApkListFragment fragment, List list, String newName, boolean useDetails, String format) {
        fragment.renameItemsInBackground(list, newName, useDetails, format);
    }
    
    /**
     * Decides whether the Compare entry appears in getOtherActions: exactly two selected entries,
     * both AppItems with a non-null package name. Matching package names are not required here,
     * because compareSelected asks for confirmation on a mismatch. Only a null name is rejected
     * here, while compareSelected separately skips empty names.
     */
    private boolean canCompareItems(List<ListItem> list) {
        if (list != null && list.size() == 2) {
            if (!(list.get(0) instanceof AppItem)) {
                return false;
            }
            AppItem apk1 = (AppItem) list.get(0);
            if (apk1 == null || apk1.getPackageName() == null) {
                return false;
            }
            if (!(list.get(1) instanceof AppItem)) {
                return false;
            }
            AppItem apk2 = (AppItem) list.get(1);
            return (apk2 == null || apk2.getPackageName() == null) ? false : true;
        }
        return false;
    }

    /**
     * Opens the comparison screen with both items attached as Parcelable extras under two fixed
     * keys. It returns silently when the fragment is detached or the adapter is missing.
     */
    private void startCompareActivity(AppItem apk1, AppItem apk2) {
        if (getActivity() == null || adapter == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), CompareApkActivity.class);
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.apk_1", (Parcelable) apk1);
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.apk_2", (Parcelable) apk2);
        startActivity(intent);
    }

    /**
     * The return value tells onActionSelected whether to leave selection mode. True covers a
     * started comparison and every case with nothing to compare. False is returned only when the
     * packages differ, for example "com.a" against "com.b": a confirm dialog opens and its
     * listener runs the comparison and exits selection mode itself, so the selection must stay
     * intact until the user answers.
     */
    private boolean compareSelected() {
        if (getActivity() == null || adapter == null) {
            return true;
        }
        List<ListItem> items = adapter.getSelectedItems();
        if (items != null && items.size() == 2) {
            ListItem obj1 = items.get(0);
            ListItem obj2 = items.get(1);
            if ((obj1 instanceof AppItem) && (obj2 instanceof AppItem)) {
                final AppItem apk1 = (AppItem) obj1;
                final AppItem apk2 = (AppItem) obj2;
                if (!TextUtils.isEmpty(apk1.getPackageName()) && !TextUtils.isEmpty(apk2.getPackageName())) {
                    if (apk1.getPackageName().equals(apk2.getPackageName())) {
                        startCompareActivity(apk1, apk2);
                        return true;
                    } else {
                        ((BaseActivity) getActivity()).showConfirmDialog(getString(StringIds.comparePackageMismatch), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ApkListFragment.runCompareApks(ApkListFragment.this, apk1, apk2);
                                exitSelectionMode();
                            }
                        });
                        return false;
                    }
                }
                // Reached when either package name is empty: no comparison starts, but true still
                // ends selection mode.
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * Builds the shown list in three steps: keep the entries that pass the current filter code,
     * order them by the current sort code, then hand the result to the inherited filterItems. It
     * returns null when allItems is null or empty, and loadItems and loadAllItems pass that null
     * on unchanged.
     */
    private List<? extends ListItem> getFilteredItems() {
        if (AppUtils.isNotEmpty(allItems)) {
            List list = new ArrayList();
            switch (AppSettings.getInstance().getFilter()) {
                // These four filter codes share one test: the settings object decides from each
                // item's version code whether it is kept.
                case 140:
                case 142:
                case 145:
                case 149:
                    for (AppItem item : allItems) {
                        if (AppSettings.getInstance().matchesVersion(item.getVersionCode())) {
                            list.add(item);
                        }
                    }
                    break;
                // Codes 200 to 203 test only the title suffix, and the test is case-sensitive, so
                // a file titled "x.APKS" is not kept under code 201.
                case 200:
                    for (AppItem item : allItems) {
                        if (item.getTitle().endsWith(".aspk")) {
                            list.add(item);
                        }
                    }
                    break;
                case 201:
                    for (AppItem item : allItems) {
                        if (item.getTitle().endsWith(".apks")) {
                            list.add(item);
                        }
                    }
                    break;
                case 202:
                    for (AppItem item : allItems) {
                        if (item.getTitle().endsWith(".xapk")) {
                            list.add(item);
                        }
                    }
                    break;
                case 203:
                    for (AppItem item : allItems) {
                        if (item.getTitle().endsWith(".apkm")) {
                            list.add(item);
                        }
                    }
                    break;
                // Every other code lands here, including 0 and the codes 100 to 135 that the
                // filter menu sets, and is judged by matchesTimestamp on the item's timestamp.
                default:
                    for (AppItem item : allItems) {
                        if (AppSettings.getInstance().matchesTimestamp(item.getTimestamp())) {
                            list.add(item);
                        }
                    }
                    break;
            }
            switch (AppSettings.getInstance().getSortOrder()) {
                // Groups the kept items by package and sorts each group by download count, highest
                // first, then flattens the groups back into one list. For example, counts 5, 9 and
                // 2 in one group come out as 9, 5, 2. The order of the groups themselves depends
                // on the map that groupByPackage returns.
                case 1040:
                    Map<String, List<AppItem>> grouped = AppItem.groupByPackage(list);
                    Comparator<AppItem> desc = new Comparator<AppItem>() {
                        @Override
                        public int compare(AppItem item1, AppItem item2) {
                            if (item1.getDownloadCount() < item2.getDownloadCount()) {
                                return 1;
                            }
                            return item1.getDownloadCount() > item2.getDownloadCount() ? -1 : 0;
                        }
                    };
                    for (String key : grouped.keySet()) {
                        List<AppItem> group = grouped.get(key);
                        if (group != null) {
                            Collections.sort(group, desc);
                        }
                    }
                    list = AppItem.flatten(grouped);
                    break;
                // Same grouping as 1040 but lowest count first, so counts 5, 9 and 2 come out as
                // 2, 5, 9.
                case 1041:
                    Map<String, List<AppItem>> grouped2 = AppItem.groupByPackage(list);
                    Comparator<AppItem> asc = new Comparator<AppItem>() {
                        @Override
                        public int compare(AppItem item1, AppItem item2) {
                            if (item1.getDownloadCount() < item2.getDownloadCount()) {
                                return -1;
                            }
                            return item1.getDownloadCount() > item2.getDownloadCount() ? 1 : 0;
                        }
                    };
                    for (String key : grouped2.keySet()) {
                        List<AppItem> group = grouped2.get(key);
                        if (group != null) {
                            Collections.sort(group, asc);
                        }
                    }
                    list = AppItem.flatten(grouped2);
                    break;
                // All other sort codes are delegated to AppItem.compareWith, which gets the
                // current sort code again on each comparison.
                default:
                    Collections.sort(list, new Comparator<AppItem>() {
                        @Override
                        public int compare(AppItem item1, AppItem item2) {
                            return item1.compareWith(item2, AppSettings.getInstance().getSortOrder());
                        }
                    });
                    break;
            }
            // The inherited filterItems receives the list that is already filtered and sorted, as
            // the last step before display.
            return filterItems(list);
        }
        return null;
    }

    /**
     * Used by loadItems for every list mode except 0, so it only reworks the in-memory allItems,
     * with no scan and no store load.
     */
    private List<? extends ListItem> getVisibleItems() {
        return getFilteredItems();
    }

    /**
     * The isShowing check skips a dialog that was already dismissed, so two finishing tasks can
     * both call this.
     */
    private void hideProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * The pattern chosen in CustomNameDialog goes unchanged to renameFilesInBackground, which
     * fills its placeholders per file.
     */
    private void applyNameCorrection(List list, String pattern) {
        renameFilesInBackground(list, pattern);
    }

    /**
     * Comparator for installSelected. Negating Long.compare reverses the order: sizes 3 and 40
     * give -(-1) = 1, so the 40 item sorts ahead of the 3 item.
     */
    private static int compareBySizeDesc(ListItem item1, ListItem item2) {
        if ((item1 instanceof AppItem) && (item2 instanceof AppItem)) {
            AppItem apk1 = (AppItem) item1;
            AppItem apk2 = (AppItem) item2;
            // Orders by file size, largest first. Any pair that is not two
            // AppItems compares as equal.
            return -Long.compare(apk1.getSize(), apk2.getSize());
        }
        return 0;
    }

    /**
     * Performs the file-system scan and is called from createLoadItem. It returns null only when
     * neither the configured scan folders nor the fallback storage locations yield any folder, and
     * an empty list when folders exist but hold no matches.
     */
    private List<AppItem> loadApkItems() {
        List<FileNode> dirs = AppSettings.getInstance().getScanFolders(getContext());
        // With no configured scan folders, the storage locations known to ApkBackupManager are
        // scanned instead.
        if (!AppUtils.isNotEmpty(dirs)) {
            dirs = new ApkBackupManager(getContext()).getStorageLocations();
        }
        if (AppUtils.isNotEmpty(dirs)) {
            final ApkInfoReader reader = new ApkInfoReader();
            int index = AppSettings.getInstance().getFilter();
            final boolean isHiddenFile = AppSettings.getInstance().isShowHidden();
            FileFilter fileFilter = null;
            // Filter code 0 leaves fileFilter null and hands that to findApkFiles. Any other code
            // builds a filter, and the hidden-files flag is also passed to the reader separately.
            if (index != 0) {
                fileFilter = new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        if (file.isDirectory()) {
                            // A hidden directory is entered only when showing hidden files is on,
                            // and a visible directory is always accepted so the scan can descend
                            // into it.
                            return file.isHidden() ? isHiddenFile : true;
                        } else {
                            // Matching uses the lower-cased absolute path, so "APP.APK" passes,
                            // and five archive extensions are recognised.
                            String lowerCase = file.getAbsolutePath().toLowerCase();
                            return lowerCase.endsWith(".apk") || lowerCase.endsWith(".aspk") || lowerCase.endsWith(".apks") || lowerCase.endsWith(".xapk") || lowerCase.endsWith(".apkm");
                        }
                    }
                };
            }
            List arrayList = new ArrayList();
            // Results from every folder are appended in folder order. Nothing here removes
            // duplicates, so overlapping folders can contribute the same file more than once.
            for (FileNode dir : dirs) {
                List detailedApkFiles = reader.findApkFiles(getContext(), dir.getPath(), isHiddenFile, fileFilter);
                if (AppUtils.isNotEmpty(detailedApkFiles)) {
                    arrayList.addAll(detailedApkFiles);
                }
            }
            return arrayList;
        }
        return null;
    }

    /**
     * Renames the selection with a placeholder pattern. The selected list is read once, before
     * onActionSelected calls exitSelectionMode, and that same list reference is what the dialog's
     * listener later renames. With nothing selected, a toast is shown and no dialog opens.
     */
    private void showCorrectNameDialog() {
        if (adapter == null) {
            return;
        }
        final List list = adapter.getSelectedItems();
        if (!AppUtils.isNotEmpty(list)) {
            Toast.makeText(getContext(), getString(StringIds.noItemSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        final CustomNameDialog dialog = new CustomNameDialog();
        dialog.setListener(new CustomNameDialog.OnNameSelectedListener() {
            @Override
            public void onNameSelected(String pattern) {
                applyNameCorrection(list, pattern);
            }
        });
        dialog.show(getFragmentManager(), "CorrectNameDialog");
    }

    /**
     * Used for list mode 0. It returns null when the fragment is not attached, because
     * ApkItemStore needs a context.
     */
    private List<? extends ListItem> loadAllItems() {
        if (!isAdded()) {
            return null;
        }
        if (allItems == null) {
            allItems = new ArrayList();
        }
        // ApkItemStore fills the existing list object rather than replacing it. The natural
        // AppItem sort runs first, and then getFilteredItems applies the settings-based filter and
        // sort to the result.
        ApkItemStore.getInstance().loadInto(getContext(), allItems);
        Collections.sort(allItems);
        return getFilteredItems();
    }

    /**
     * Backs the search box. A non-empty query is lower-cased with Locale.US and matched as a
     * substring of either the folder path or the title. The matches are sorted in AppItem's
     * natural order, not by the sort setting, before the inherited filterItems runs.
     */
    private List<? extends ListItem> findMatchingItems(String text) {
        if (TextUtils.isEmpty(text)) {
            // An empty query returns all items through filterItems, skipping both the filter code
            // and the sort code.
            return filterItems(allItems);
        }
        String filterPath = text.toLowerCase(Locale.US);
        if (allItems != null && allItems.size() > 0) {
            List list = new ArrayList();
            for (AppItem item : allItems) {
                String path = item.getDirPath();
                // Items with a null folder path are skipped even when their title would match. For
                // example, the query "Cam" becomes "cam" and matches a folder "/storage/Camera".
                if (path != null) {
                    if (path.toLowerCase().contains(filterPath) || item.getTitle().toLowerCase().contains(filterPath)) {
                        list.add(item);
                    }
                }
            }
            Collections.sort(list);
            return filterItems(list);
        }
        return null;
    }

    /**
     * Confirmation for automatic renaming. OK passes a null name, which makes
     * renameItemsInBackground derive each name from the archive's manifest info. Cancel does
     * nothing beyond the default dismissal.
     */
    private void showConfirmDialog(String title, CharSequence message, final List<? extends ListItem> items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(StringIds.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApkListFragment.renameItemsStatic(ApkListFragment.this, items, null);
            }
        });
        builder.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        DialogColorizer.INSTANCE.applyColors(requireActivity(), builder.show());
    }

    /**
     * Free-text rename dialog. The typed name is used for a single item and becomes the base of
     * numbered names for several items.
     */
    private void showRenameDialog(String title, CharSequence message, final List<? extends ListItem> items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        View rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.renameDialog, null);
        final EditText input = rootView.findViewById(ViewIds.nameInput);
        // For one item the input is prefilled with its title minus the archive extension, with the
        // cursor placed at the end so the user can edit the name directly.
        if (items.size() == 1) {
            String title2 = items.get(0).getTitle();
            if (title2 != null && title2.length() > 0) {
                String sanitizedName = ApkInfoReader.stripApkExtension(title2);
                input.setText(sanitizedName);
                input.setSelection(sanitizedName.length());
            }
        }
        builder.setView(rootView);
        builder.setPositiveButton(getString(StringIds.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty input renames nothing; the dialog just closes.
                String str = input.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    ApkListFragment.renameItemsStatic(ApkListFragment.this, items, str);
                }
            }
        });
        builder.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        DialogColorizer.INSTANCE.applyColors(requireActivity(), builder.show());
    }

    /**
     * Renames each AppItem in items by filling pattern's placeholders from that file's archive
     * info and keeping its original archive extension. The progress dialog opens before the work
     * starts and closes in onPostExecute, which also refreshes the changed rows and shows the
     * count. Non-AppItem entries are skipped and are not counted.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void renameFilesInBackground(final List<? extends ListItem> items, final String pattern) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                if (!AppUtils.isNotEmpty(items)) {
                    return 0;
                }
                ApkInfoReader reader = new ApkInfoReader();
                int count = 0;
                for (ListItem item : items) {
                    if (item instanceof AppItem) {
                        AppItem apkItem = (AppItem) item;
                        // An item's full path is its folder path, the platform separator and its
                        // title, so the title serves as the file name throughout this class.
                        String itemPath = apkItem.getDirPath() + File.separator + item.getTitle();
                        String ext = ApkInfoReader.getArchiveExtension(itemPath);
                        String filled = CustomNameDialog.fillPlaceholders(pattern, reader.readArchiveInfo(getContext(), itemPath));
                        String renameTo = ApkInfoReader.ensureApkExtension(filled, ext);
                        // The title is changed only when renameFile returns non-null, so
                        // refreshItems shows the new name on success, while a failed file keeps
                        // its old title and is not counted.
                        if (reader.renameFile(getActivity(), itemPath, renameTo) != null) {
                            apkItem.setTitle(renameTo);
                            count++;
                        }
                    }
                }
                return count;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // The task can outlive the fragment. When it is detached, the refresh, the toast
                // and the dialog dismissal are all skipped.
                if (!isAdded()) {
                    return;
                }
                adapter.refreshItems(items);
                if (result == null) {
                    result = 0;
                }
                // The count both picks the plural form and fills the placeholder, so 3 renamed
                // files give the "3" form of the message.
                Toast.makeText(getContext(), getResources().getQuantityString(PluralsIds.renamedCount, result, result), Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread before doInBackground, so the dialog is
                // stored before any work or onPostExecute can touch the slot.
                progressDialog = ProgressDialog.show(getContext(), null, getString(StringIds.processing));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes the selected archives off the main thread. doInBackground returns only the items
     * whose deleteApkFile call succeeded, or null when there is no context or the list is empty.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void deleteItemsInBackground(final List<? extends ListItem> items) {
        new AsyncTask<Void, Void, List<ListItem>>() {
            @Override
            protected List<ListItem> doInBackground(Void... params) {
                Context ctx = getContext();
                if (ctx == null || !AppUtils.isNotEmpty(items)) {
                    return null;
                }
                List<ListItem> removed = new ArrayList();
                ApkInfoReader reader = new ApkInfoReader();
                for (ListItem item : items) {
                    if (item instanceof AppItem) {
                        AppItem apkItem = (AppItem) item;
                        String itemPath = apkItem.getDirPath() + File.separator + item.getTitle();
                        // Failed deletions are left out, so those items stay in allItems and in
                        // the list.
                        if (reader.deleteApkFile(ctx, itemPath)) {
                            removed.add(item);
                        }
                    }
                }
                return removed;
            }

            @Override
            protected void onPostExecute(List<ListItem> removedItems) {
                if (!isAdded()) {
                    return;
                }
                // Removing from allItems as well as the adapter keeps a later filter or sort pass,
                // which works from allItems, from bringing the deleted rows back.
                getAllItems(ApkListFragment.this).removeAll(removedItems);
                adapter.removeItems(removedItems);
                int deletedCount = AppUtils.isNotEmpty(removedItems) ? removedItems.size() : 0;
                Toast.makeText(getContext(), getResources().getQuantityString(PluralsIds.deletedCount, deletedCount, deletedCount), Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }

            @Override
            protected void onPreExecute() {
                progressDialog = ProgressDialog.show(getContext(), null, getString(StringIds.processing));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Installs or opens the collected file paths in the background. The result is true once a
     * handler has been called, and null when there are no paths or no activity.
     */
    private class InstallTask extends AsyncTask<Void, Void, Boolean> {
        private List<String> paths;

        InstallTask(List<String> paths) {
            this.paths = paths;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A null result from an empty path list or a missing activity reaches onPostExecute as
            // a failure and shows the install-failed toast.
            if (this.paths.size() < 1) {
                return null;
            }
            // One path is handed to a single-file handler. Two or more go together to installApks,
            // in the size order that installSelected produced.
            boolean isSingle = this.paths.size() == 1;
            FragmentActivity activity = ApkListFragment.this.getActivity();
            if (activity == null) {
                return null;
            }
            if (isSingle) {
                String itemPath = this.paths.get(0);
                // A split archive goes through AspkManager, and any other single file is opened
                // through ApkOpener.
                if (ApkInfoReader.isSplitArchive(itemPath)) {
                    AspkManager.INSTANCE.installFromPath(activity, itemPath);
                } else {
                    ApkOpener.instance.open(activity, itemPath);
                }
            } else {
                AspkManager.INSTANCE.installApks(activity, this.paths);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (!ApkListFragment.this.isAdded()) {
                return;
            }
            if ((success == null || !success) && ApkListFragment.this.getActivity() != null) {
                ((BaseMainActivity) ApkListFragment.this.getActivity()).showToast(ApkListFragment.this.getString(StringIds.shareFailed));
            }
            // Performs the same check-then-dismiss step as hideProgressDialog, reached through the
            // static accessor.
            if (ApkListFragment.getProgressDialog(ApkListFragment.this) != null && ApkListFragment.getProgressDialog(ApkListFragment.this).isShowing()) {
                ApkListFragment.getProgressDialog(ApkListFragment.this).dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            ApkListFragment.setProgressDialog(ApkListFragment.this, ProgressDialog.show(ApkListFragment.this.getContext(), null, ApkListFragment.this.getString(StringIds.sharing)));
        }
    }

    /**
     * Collects the full paths of the selected AppItems, largest file first, and starts
     * InstallTask. For example, files of 3 and 40 bytes produce the path of the 40-byte file
     * first. It returns early with no items in the list or no selection.
     */
    private void installSelected() {
        if (adapter == null || adapter.getItemCount() < 1) {
            return;
        }
        List paths = new ArrayList();
        List<ListItem> list = adapter.getSelectedItems();
        if (list == null) {
            return;
        }
        Collections.sort(list, (item1, item2) -> {
            return compareBySizeDesc(item1, item2);
        });
        for (ListItem item : list) {
            if (item instanceof AppItem) {
                AppItem appItem = (AppItem) item;
                paths.add(appItem.getDirPath() + File.separator + item.getTitle());
            }
        }
        // Unlike the rename and delete tasks, this uses execute(), which runs on AsyncTask's
        // serial executor rather than the thread pool.
        new InstallTask(paths).execute();
    }

    /**
     * Plain rename without detail formatting. A null name means automatic naming from the
     * manifest, and a non-null name is used as typed.
     */
    private void renameItemsTo(List<? extends ListItem> items, String name) {
        renameItemsInBackground(items, name, false, null);
    }

    /**
     * Renames each AppItem and keeps its archive extension. The naming rule is chosen in this
     * order: byDetails builds the name from detailFormat and the archive info; a null namePattern
     * builds it from the manifest info; a single item takes namePattern itself; several items take
     * namePattern plus "_" and an index. Progress handling and the result toast follow
     * renameFilesInBackground.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void renameItemsInBackground(final List<? extends ListItem> items, final String namePattern, final boolean byDetails, final String detailFormat) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                String itemPath;
                if (!AppUtils.isNotEmpty(items)) {
                    return 0;
                }
                // The single-item test counts every entry in items, not only the AppItems.
                boolean isSingleItem = items.size() < 2;
                ApkInfoReader reader = new ApkInfoReader();
                int count = 0;
                // Position among the APK items, used as the numeric suffix for batch names
                int index = 0;
                for (ListItem item : items) {
                    if (item instanceof AppItem) {
                        AppItem appItem = (AppItem) item;
                        itemPath = appItem.getDirPath() + File.separator + item.getTitle();
                        String ext = ApkInfoReader.getArchiveExtension(itemPath);
                        String actualBaseName = null;
                        if (byDetails) {
                            actualBaseName = TypeSelectDialog.formatTypes(detailFormat, reader.readArchiveInfo(getContext(), itemPath));
                            actualBaseName = ApkInfoReader.ensureApkExtension(actualBaseName, ext);
                        } else if (namePattern == null) {
                            String baseName = ApkManifestLoader.formatAppInfo(reader.readArchiveInfo(getContext(), itemPath));
                            actualBaseName = ApkInfoReader.ensureApkExtension(baseName, ext);
                        } else if (isSingleItem) {
                            actualBaseName = ApkInfoReader.ensureApkExtension(namePattern, ext);
                        } else {
                            String numbered = namePattern + "_" + index;
                            actualBaseName = ApkInfoReader.ensureApkExtension(numbered, ext);
                        }
                        if (reader.renameFile(getActivity(), itemPath, actualBaseName) != null) {
                            appItem.setTitle(actualBaseName);
                            count++;
                        }
                        // The index advances for every AppItem, even when its rename fails, so
                        // each suffix matches the item's position among the AppItems.
                        index++;
                    }
                }
                return count;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (!isAdded()) {
                    return;
                }
                adapter.refreshItems(items);
                if (result == null) {
                    result = 0;
                }
                Toast.makeText(getContext(), getResources().getQuantityString(PluralsIds.renamedCount, result.intValue(), result), Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }

            @Override
            protected void onPreExecute() {
                progressDialog = ProgressDialog.show(getContext(), null, getString(StringIds.processing));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Applies changes made on other screens to the shown list, keyed by the integer "type" extra.
     * An item is matched when its title equals the old name and its folder plus title equals the
     * old path, and only the first match is changed. The search runs over the adapter's items, not
     * allItems.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type defaults to 0, which matches no branch, so the event is ignored.
            int type = intent.getIntExtra("apk_item_updated.type", 0);
            if (type == 1) {
                String oldName = intent.getStringExtra("apk_item_old.name");
                if (oldName == null) {
                    return;
                }
                String newName = intent.getStringExtra("apk_item_updated.name");
                String oldPath = intent.getStringExtra("apk_item_old.path");
                if (oldPath == null) {
                    return;
                }
                // Type 1 renames in place: the matched item gets the new title and only that row
                // is redrawn.
                final List items = adapter.getItems();
                if (!AppUtils.isNotEmpty(items)) {
                    return;
                }
                for (ListItem item : (List<ListItem>) items) {
                    if (item instanceof AppItem) {
                        AppItem apkItem = (AppItem) item;
                        if (oldName.equals(apkItem.getTitle()) && oldPath.equals(apkItem.getDirPath() + File.separator + apkItem.getTitle())) {
                            apkItem.setTitle(newName);
                            adapter.updateItem(apkItem);
                            return;
                        }
                    }
                }
            } else if (type == 5) {
                // Type 5 is a deletion, matched on the updated name and path extras rather than
                // the old ones.
                String deletedName = intent.getStringExtra("apk_item_updated.name");
                String deletedPath = intent.getStringExtra("apk_item_updated.path");
                if (deletedName == null || deletedPath == null) {
                    return;
                }
                final List items = adapter.getItems();
                if (!AppUtils.isNotEmpty(items)) {
                    return;
                }
                for (ListItem item : (List<ListItem>) items) {
                    if (item instanceof AppItem) {
                        AppItem apkItem = (AppItem) item;
                        if (deletedName.equals(apkItem.getTitle()) && deletedPath.equals(apkItem.getDirPath() + File.separator + apkItem.getTitle())) {
                            List deleted = new ArrayList();
                            deleted.add(apkItem);
                            // The item leaves allItems as well as the adapter so later filter
                            // passes do not show it again.
                            allItems.remove(apkItem);
                            adapter.removeItems(deleted);
                            return;
                        }
                    }
                }
            } else if (type == 10) {
                // Type 10 adds a new file derived from an existing one. Missing time or size
                // extras default to 0.
                String oldName = intent.getStringExtra("apk_item_old.name");
                if (oldName == null) {
                    return;
                }
                String newName = intent.getStringExtra("apk_item_updated.name");
                String oldPath = intent.getStringExtra("apk_item_old.path");
                long updatedModified = intent.getLongExtra("apk_item_updated.last_modify", 0L);
                long updatedSize = intent.getLongExtra("apk_item_updated.size", 0L);
                if (oldPath == null) {
                    return;
                }
                final List items = adapter.getItems();
                if (!AppUtils.isNotEmpty(items)) {
                    return;
                }
                Iterator iterator = items.iterator();
                AppItem apkItem;
                while (true) {
                    if (!iterator.hasNext()) {
                        apkItem = null;
                        break;
                    }
                    ListItem item = (ListItem) iterator.next();
                    if (!(item instanceof AppItem)) {
                        continue;
                    }
                    apkItem = (AppItem) item;
                    if (oldName.equals(apkItem.getTitle()) && oldPath.equals(apkItem.getDirPath() + File.separator + apkItem.getTitle())) {
                        break;
                    }
                }
                // The matched item is left in place. A copy with the new name, timestamp and size,
                // and status 10, is inserted at position 0, and kept in allItems for the next sort.
                if (apkItem != null) {
                    AppItem newItem = apkItem.copy();
                    newItem.setTitle(newName);
                    newItem.setTimestamp(updatedModified);
                    newItem.setSize(updatedSize);
                    newItem.setStatus(10);
                    allItems.add(0, newItem);
                    adapter.insertItem(newItem, 0);
                }
                return;
            } else if (type == 11) {
                // Type 11 renames the matched item in place and also sets its status to 10 before
                // the row is redrawn.
                String oldName = intent.getStringExtra("apk_item_old.name");
                if (oldName == null) {
                    return;
                }
                String newName = intent.getStringExtra("apk_item_updated.name");
                String oldPath = intent.getStringExtra("apk_item_old.path");
                if (oldPath == null) {
                    return;
                }
                final List items = adapter.getItems();
                if (!AppUtils.isNotEmpty(items)) {
                    return;
                }
                for (ListItem item : (List<ListItem>) items) {
                    if (item instanceof AppItem) {
                        AppItem apkItem = (AppItem) item;
                        if (oldName.equals(apkItem.getTitle()) && oldPath.equals(apkItem.getDirPath() + File.separator + apkItem.getTitle())) {
                            apkItem.setTitle(newName);
                            apkItem.setStatus(10);
                            adapter.updateItem(apkItem);
                            return;
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Filter menu. Each id is mapped by onActionSelected to a stored filter code: 0 to 0, 10 to 19
     * to the codes 100 up to 202, 3 and 4 to 200 and 201, and 20 to 203. Entries with id -1 act as
     * separators.
     */
    @Override
    public List<ActionItem> getBatchActions() {
        List<ActionItem> actions = new ArrayList();
        // One circle drawable, sized from 6 dp converted to pixels and tinted from the theme's
        // icon colour attribute, is reused by every entry in the menu.
        Drawable icon = ViewBackgroundUtils.createCircleDrawable((int) AppUtils.dpToPx(requireContext(), 6.0f), AppUtils.getColorFromAttr(requireContext(), AttrIds.iconColor));
        actions.add(new ActionItem(0, icon, getString(StringIds.filterAll)));
        // Entries with id -1, no icon and an empty label fall through to the default case of
        // onActionSelected.
        actions.add(new ActionItem(-1, null, ""));
        actions.add(new ActionItem(10, icon, getString(StringIds.filterCode100)));
        actions.add(new ActionItem(11, icon, getString(StringIds.filterCode110)));
        actions.add(new ActionItem(-1, null, ""));
        actions.add(new ActionItem(12, icon, getString(StringIds.filterCode120)));
        actions.add(new ActionItem(13, icon, getString(StringIds.filterCode130)));
        actions.add(new ActionItem(14, icon, getString(StringIds.filterCode135)));
        actions.add(new ActionItem(-1, null, ""));
        actions.add(new ActionItem(15, icon, getString(StringIds.filterCode140)));
        actions.add(new ActionItem(16, icon, getString(StringIds.filterCode145)));
        actions.add(new ActionItem(17, icon, getString(StringIds.filterCode142)));
        actions.add(new ActionItem(18, icon, getString(StringIds.filterCode149)));
        actions.add(new ActionItem(-1, null, ""));
        actions.add(new ActionItem(3, icon, getString(StringIds.filterAspk)));
        actions.add(new ActionItem(4, icon, getString(StringIds.filterApks)));
        actions.add(new ActionItem(19, icon, getString(StringIds.filterXapk)));
        actions.add(new ActionItem(20, icon, getString(StringIds.filterApkm)));
        return actions;
    }

    /**
     * Menu for the current selection. It is rebuilt on each call, so the share and compare entries
     * follow the current selection count and contents.
     */
    @Override
    public List<ActionItem> getOtherActions() {
        List<ActionItem> actions = new ArrayList();
        Drawable icon = ViewBackgroundUtils.createCircleDrawable((int) AppUtils.dpToPx(requireContext(), 6.0f), AppUtils.getColorFromAttr(requireContext(), AttrIds.iconColor));
        // One selected item offers id 1160 and two or more offer id 1161. Both lead to
        // installSelected, and with no selection neither entry appears.
        int selectedCount = countSelected();
        if (selectedCount == 1) {
            actions.add(new ActionItem(1160, icon, getString(StringIds.shareSingle) + " (MAI)"));
        } else if (selectedCount > 1) {
            actions.add(new ActionItem(1161, icon, getString(StringIds.shareMultiple)));
        }
        // Shown only when canCompareItems accepts the current selection.
        if (canCompareItems(adapter.getSelectedItems())) {
            actions.add(new ActionItem(1165, icon, getString(StringIds.compare)));
        }
        actions.add(new ActionItem(-1, null, ""));
        actions.add(new ActionItem(1150, icon, getString(StringIds.rename)));
        actions.add(new ActionItem(1151, icon, getString(StringIds.renameAuto)));
        actions.add(new ActionItem(1152, icon, getString(StringIds.renameByFormat)));
        actions.add(new ActionItem(1153, icon, getString(StringIds.correctName)));
        actions.add(new ActionItem(-1, null, ""));
        actions.add(new ActionItem(1140, icon, getString(StringIds.delete)));
        actions.add(new ActionItem(-1, null, ""));
        actions.add(new ActionItem(1130, icon, getString(StringIds.clearSelection)));
        return actions;
    }

    /**
     * Sort menu. Ids 100 and 101 store sort codes 0 and 1, and every other id is stored as the
     * sort code itself. For example, 1040 selects the per-package download-count order in
     * getFilteredItems.
     */
    @Override
    public List<ActionItem> getMoreActions() {
        List<ActionItem> actions = new ArrayList();
        Drawable icon = ViewBackgroundUtils.createCircleDrawable((int) AppUtils.dpToPx(requireContext(), 6.0f), AppUtils.getColorFromAttr(requireContext(), AttrIds.iconColor));
        actions.add(new ActionItem(100, icon, getString(StringIds.sortCode0)));
        actions.add(new ActionItem(101, icon, getString(StringIds.sortCode1)));
        actions.add(new ActionItem(-1, null, ""));
        actions.add(new ActionItem(1000, icon, getString(StringIds.sortCode1000)));
        actions.add(new ActionItem(1001, icon, getString(StringIds.sortCode1001)));
        actions.add(new ActionItem(-1, null, ""));
        actions.add(new ActionItem(1005, icon, getString(StringIds.sortCode1005)));
        actions.add(new ActionItem(1006, icon, getString(StringIds.sortCode1006)));
        actions.add(new ActionItem(-1, null, ""));
        actions.add(new ActionItem(1010, icon, getString(StringIds.sortCode1010)));
        actions.add(new ActionItem(1020, icon, getString(StringIds.sortCode1020)));
        actions.add(new ActionItem(-1, null, ""));
        actions.add(new ActionItem(1031, icon, getString(StringIds.sortCode1031)));
        actions.add(new ActionItem(1030, icon, getString(StringIds.sortCode1030)));
        actions.add(new ActionItem(-1, null, ""));
        actions.add(new ActionItem(1040, icon, getString(StringIds.sortCode1040)));
        actions.add(new ActionItem(1041, icon, getString(StringIds.sortCode1041)));
        return actions;
    }

    @Override
    protected boolean supportsSelectAll() {
        return true;
    }

    @Override
    protected EmptyItem createEmptyItem() {
        EmptyItem item = super.createEmptyItem();
        // From API 30 the message depends on all-files access. Below that it depends on
        // WRITE_EXTERNAL_STORAGE, and only the missing-permission
        // case sets an action tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                item.setTitle(getString(StringIds.emptyNeedAllFilesAccess));
                item.setActionLabel(getString(StringIds.grantAllFilesAccess));
            } else {
                item.setTitle(getString(StringIds.emptyNoApks));
                item.setActionLabel(getString(StringIds.openSettings));
            }
        } else if (ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            item.setTitle(getString(StringIds.emptyNoApks));
            item.setActionLabel(getString(StringIds.openSettings));
        } else {
            item.setTitle(getString(StringIds.emptyNeedStoragePermission));
            item.setActionTag("action_tag_storage_permission");
            item.setActionLabel(getString(StringIds.grantStoragePermission));
        }
        return item;
    }

    @Override
    public String getHeaderTitle() {
        return AppSettings.getInstance().getApkFilterLabel(getContext());
    }

    @Override
    public String getSubtitle() {
        return AppSettings.getInstance().getApkSortLabel(getContext());
    }

    /**
     * Only counts above one take the plural label, so 0 and 1 both use the singular.
     */
    @Override
    protected String getCountSuffix(int count) {
        return count > 1 ? getString(StringIds.apkFiles) : getString(StringIds.apkFile);
    }

    @Override
    protected String getTitleText() {
        return getString(StringIds.apkFilesTitle);
    }

    /**
     * Counts only AppItems, so empty-state and other row types do not add to the shown total. Null
     * or empty input gives 0.
     */
    @Override
    protected int countItems(List<? extends ListItem> list) {
        int count = 0;
        if (AppUtils.isNotEmpty(list)) {
            for (ListItem item : list) {
                if (item instanceof AppItem) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    @Override
    protected CharSequence getSearchHint() {
        return getString(StringIds.searchHint);
    }

    // Filter entries store a filter code, sort entries store a sort code; the others act on the selection.
    @Override
    public void onActionSelected(ActionItem item) {
        if (getContext() == null) {
            return;
        }
        // Each filter and sort case returns early when its code is already active, so re-picking
        // the current entry neither saves the settings nor reloads. Otherwise the new code is
        // stored, saved and the list is reloaded.
        switch (item.getId()) {
            case 0:
                if (AppSettings.getInstance().getFilter() == 0) {
                    return;
                }
                AppSettings.getInstance().setFilter(0);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 10:
                if (AppSettings.getInstance().getFilter() == 100) {
                    return;
                }
                AppSettings.getInstance().setFilter(100);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 11:
                if (AppSettings.getInstance().getFilter() == 110) {
                    return;
                }
                AppSettings.getInstance().setFilter(110);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 12:
                if (AppSettings.getInstance().getFilter() == 120) {
                    return;
                }
                AppSettings.getInstance().setFilter(120);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 13:
                if (AppSettings.getInstance().getFilter() == 130) {
                    return;
                }
                AppSettings.getInstance().setFilter(130);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 14:
                if (AppSettings.getInstance().getFilter() == 135) {
                    return;
                }
                AppSettings.getInstance().setFilter(135);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 15:
                if (AppSettings.getInstance().getFilter() == 140) {
                    return;
                }
                AppSettings.getInstance().setFilter(140);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 16:
                if (AppSettings.getInstance().getFilter() == 145) {
                    return;
                }
                AppSettings.getInstance().setFilter(145);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 17:
                if (AppSettings.getInstance().getFilter() == 142) {
                    return;
                }
                AppSettings.getInstance().setFilter(142);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 18:
                if (AppSettings.getInstance().getFilter() == 149) {
                    return;
                }
                AppSettings.getInstance().setFilter(149);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 19:
                if (AppSettings.getInstance().getFilter() == 202) {
                    return;
                }
                AppSettings.getInstance().setFilter(202);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 20:
                if (AppSettings.getInstance().getFilter() == 203) {
                    return;
                }
                AppSettings.getInstance().setFilter(203);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 100:
                if (AppSettings.getInstance().getSortOrder() == 0) {
                    return;
                }
                AppSettings.getInstance().setSortOrder(0);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 101:
                if (AppSettings.getInstance().getSortOrder() == 1) {
                    return;
                }
                AppSettings.getInstance().setSortOrder(1);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 1000:
                if (AppSettings.getInstance().getSortOrder() == 1000) {
                    return;
                }
                AppSettings.getInstance().setSortOrder(1000);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 1001:
                if (AppSettings.getInstance().getSortOrder() == 1001) {
                    return;
                }
                AppSettings.getInstance().setSortOrder(1001);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 1005:
                if (AppSettings.getInstance().getSortOrder() == 1005) {
                    return;
                }
                AppSettings.getInstance().setSortOrder(1005);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 1006:
                if (AppSettings.getInstance().getSortOrder() == 1006) {
                    return;
                }
                AppSettings.getInstance().setSortOrder(1006);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 1010:
                if (AppSettings.getInstance().getSortOrder() == 1010) {
                    return;
                }
                AppSettings.getInstance().setSortOrder(1010);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 1020:
                if (AppSettings.getInstance().getSortOrder() == 1020) {
                    return;
                }
                AppSettings.getInstance().setSortOrder(1020);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 1030:
                if (AppSettings.getInstance().getSortOrder() == 1030) {
                    return;
                }
                AppSettings.getInstance().setSortOrder(1030);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 1031:
                if (AppSettings.getInstance().getSortOrder() == 1031) {
                    return;
                }
                AppSettings.getInstance().setSortOrder(1031);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 1040:
                if (AppSettings.getInstance().getSortOrder() == 1040) {
                    return;
                }
                AppSettings.getInstance().setSortOrder(1040);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 1041:
                if (AppSettings.getInstance().getSortOrder() == 1041) {
                    return;
                }
                AppSettings.getInstance().setSortOrder(1041);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            // Clears the selection, then leaves selection mode.
            case 1130:
                clearSelectedItems();
                exitSelectionMode();
                break;
            // The delete and rename dialogs read the selection before exitSelectionMode runs, and
            // their listeners act on that list.
            case 1140:
                confirmDelete();
                exitSelectionMode();
                break;
            // True opens the free-text rename dialog, and false opens the automatic-rename
            // confirmation.
            case 1150:
                renameSelected(true);
                exitSelectionMode();
                break;
            case 1151:
                renameSelected(false);
                exitSelectionMode();
                break;
            case 1152:
                showCustomNameDialog();
                exitSelectionMode();
                break;
            case 1153:
                showCorrectNameDialog();
                exitSelectionMode();
                break;
            // Install does not leave selection mode, unlike the rename, delete and name dialogs.
            case 1160:
            case 1161:
                installSelected();
                break;
            // Selection mode ends here only when compareSelected returns true.
            case 1165:
                if (compareSelected()) {
                    exitSelectionMode();
                }
                break;
            // The archive-type filters: id 3 stores code 200 and id 4 stores code 201.
            case 3:
                if (AppSettings.getInstance().getFilter() == 200) {
                    return;
                }
                AppSettings.getInstance().setFilter(200);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            case 4:
                if (AppSettings.getInstance().getFilter() == 201) {
                    return;
                }
                AppSettings.getInstance().setFilter(201);
                AppSettings.getInstance().save(getContext());
                reloadData();
                break;
            // Separator entries with id -1 and any unknown id end up here and do nothing.
            default:
                break;
        }
    }

    /**
     * Reloads the dialog from the full allItems list rather than from the filtered view.
     */
    @Override
    public void onConfirm(ItemListDialog dialog, SparseArray<List<FilterItem>> sparseArray) {
        if (dialog != null) {
            dialog.loadItems(allItems);
        }
    }

    /**
     * Asks for confirmation with a message chosen by the number of selected items, then deletes in
     * the background. With nothing selected, only a toast is shown.
     */
    void confirmDelete() {
        if (adapter == null) {
            return;
        }
        final List list = adapter.getSelectedItems();
        if (!AppUtils.isNotEmpty(list)) {
            Toast.makeText(getContext(), getString(StringIds.noItemSelected), Toast.LENGTH_SHORT).show();
        } else {
            ((BaseActivity) getActivity()).showConfirmDialog(getResources().getQuantityString(PluralsIds.deleteConfirm, list.size(), Integer.valueOf(list.size())), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApkListFragment.deleteItemsFromDialog(ApkListFragment.this, list);
                }
            });
        }
    }

    @Override
    public int getMode() {
        return 1;
    }

    /**
     * The base class gets the click first and consumes it when it returns true. A detailed row
     * opens the detail screen. An empty-state action button dispatches on its action tag. Apart
     * from a null tag, which returns false, the click counts as handled.
     */
    @Override
    public boolean onItemClick(View view, BaseItemHolder holder) {
        if (super.onItemClick(view, holder)) {
            return true;
        }
        if (holder instanceof DetailedItemHolder) {
            ActivityProvider provider = ((MyApkApplication) getActivity().getApplication()).getActivityProvider();
            if (provider == null) {
                return true;
            }
            AppItem item = (AppItem) holder.getItem();
            Intent intent = new Intent(getActivity(), provider.getDetailActivity());
            // The record's setters receive values under other names: the full file path goes to
            // setPackageName, the size to setLastUpdated, the status to setCount and the package
            // name to setTitle. The detail screen has to read them with this same mapping.
            ItemRecord record = new ItemRecord();
            record.setId(10);
            record.setCount(item.getStatus());
            record.setScore(item.getVersionCode());
            record.setLabel(item.getTitle());
            record.setPackageName(item.getDirPath() + File.separatorChar + item.getTitle());
            record.setLastUpdated(item.getSize());
            record.setFromTime(item.getTimestamp());
            record.setKind(item.getPriority());
            record.setSortOrder(item.getRatings());
            record.setTitle(item.getPackageName());
            record.setUrl(item.getApkPath());
            intent.putExtra("com.jallevia.myapk.fwa.intent.app_data_temp", record);
            startActivity(intent);
        }
        if (holder instanceof TitleValueHolder && view.getId() == ViewIds.actionButton) {
            String actionTag = ((EmptyItem) holder.getItem()).getActionTag();
            if (actionTag == null) {
                return false;
            }
            // The tag is compared with the label strings. Both the storage-permission and the
            // all-files-access labels lead to the same permission request.
            if (actionTag.equals(getString(StringIds.grantStoragePermission))) {
                StoragePermissionUtils.requestStoragePermissionFromFragment(this);
            } else if (actionTag.equals(getString(StringIds.openSettings))) {
                ActivityProvider provider = ((MyApkApplication) getActivity().getApplication()).getActivityProvider();
                if (provider == null) {
                    return true;
                }
                startActivity(new Intent(getActivity(), provider.getSettingsActivity()));
            } else if (actionTag.equals(getString(StringIds.grantAllFilesAccess))) {
                StoragePermissionUtils.requestStoragePermissionFromFragment(this);
            }
        }
        return true;
    }

    /**
     * Rescans the folders when allItems is null or empty, or when a refresh was requested, and
     * otherwise only re-sorts the existing list. The scan result is handed to the adapter on the
     * main thread, and the base class's load item is returned either way.
     */
    @Override
    protected ItemList createLoadItem() {
        SessionCache.getInstance().onLoadStart(getContext());
        if (allItems == null || allItems.isEmpty() || isRefreshing()) {
            if (getActivity() != null) {
                allItems = loadApkItems();
                // The adapter is touched only on the main thread, because this method posts to it
                // with runOnUiThread instead of calling it directly.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SessionCache.getInstance().onLoadFinished();
                        adapter.setItems(getAllItems(ApkListFragment.this));
                    }
                });
            }
        } else {
            Collections.sort(allItems);
        }
        return super.createLoadItem();
    }

    /**
     * List mode 0 reloads from ApkItemStore, and every other mode reworks the in-memory list.
     */
    @Override
    protected List<? extends ListItem> loadItems() {
        if (getListMode() == 0) {
            return loadAllItems();
        }
        return getVisibleItems();
    }

    /**
     * Receives a fresh item list, sorts it in natural order, runs the inherited filterItems and
     * shows the result. A null list still produces an empty ItemList.
     */
    @Override
    public void onItemsChanged(List<AppItem> items) {
        ItemList list = new ItemList();
        if (items != null) {
            Collections.sort(items);
        }
        list.addItems(filterItems(items));
        applyResult(list);
    }

    /**
     * SessionCache is told the list is ready before the base class displays it.
     */
    @Override
    protected void applyResult(ItemList items) {
        SessionCache.getInstance().onListReady();
        super.applyResult(items);
    }

    /**
     * Starts a rename of the selection. With true, several items get an extra note about numbered
     * names above the general rename note. With false, the message includes the configured folder
     * path. Nothing selected only shows a toast.
     */
    void renameSelected(final boolean byDetails) {
        if (adapter == null) {
            return;
        }
        final List list = adapter.getSelectedItems();
        if (!AppUtils.isNotEmpty(list)) {
            Toast.makeText(getContext(), getString(StringIds.noItemSelected), Toast.LENGTH_SHORT).show();
        } else if (byDetails) {
            String confirmDetail = list.size() > 1 ? getString(StringIds.renameMultipleNote) + "\n\n" + getString(StringIds.renameNote) : getString(StringIds.renameNote);
            showRenameDialog(getString(StringIds.rename), confirmDetail, list);
        } else {
            String confirmDetail2 = getString(StringIds.renameAutoMessage, AppSettings.getInstance().getFolderPath()) + "\n\n" + getString(StringIds.renameNote);
            showConfirmDialog(getString(StringIds.rename), confirmDetail2, list);
        }
    }

    /**
     * Renames the selection by a format picked in TypeSelectDialog. The list is read before
     * onActionSelected exits selection mode.
     */
    void showCustomNameDialog() {
        if (adapter == null) {
            return;
        }
        final List items = adapter.getSelectedItems();
        if (!AppUtils.isNotEmpty(items)) {
            Toast.makeText(getContext(), getString(StringIds.noItemSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        TypeSelectDialog dialog = new TypeSelectDialog();
        dialog.setListener(new TypeSelectDialog.OnTypesSelectedListener() {
            @Override
            public void onSelected(String format) {
                // The empty name is never used, because byDetails true makes
                // renameItemsInBackground take the format path.
                ApkListFragment.renameItemsWithDetails(ApkListFragment.this, items, "", true, format);
            }
        });
        dialog.show(getFragmentManager(), "CorrectNameDialog");
    }

    @Override
    protected List<? extends ListItem> searchItems(String query) {
        return findMatchingItems(query);
    }

    /**
     * The receiver is registered for the whole fragment lifetime, from onCreate to onDestroy, so
     * updates also arrive while the view is hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcast.getInstance(requireActivity()).register(updateReceiver, new IntentFilter("intent.action.myapk.apk_item_updated"));
    }

    /**
     * Unregistering is skipped when there is no activity, and any exception from it is swallowed
     * so teardown continues.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (getActivity() != null) {
                LocalBroadcast.getInstance(getActivity()).unregister(updateReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SessionCache.getInstance().onPause(getContext());
    }

    /**
     * After a grant for request code 10111, the empty row is rebuilt to drop the permission prompt
     * and a load is requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10111 && StoragePermissionUtils.hasStoragePermission(getActivity())) {
            this.adapter.setEmptyItem(createEmptyItem());
            requestLoad(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void refreshOnResume() {
        // A changed data folder forces a full refresh. Otherwise, an empty list outside load
        // state 2 has its empty item rebuilt and its data reloaded on every resume, so a
        // permission granted meanwhile shows.
        if (SessionStore.getInstance().takeBoolean("key_data_folder_changed", false)) {
            // Setting refreshing first makes isRefreshing() true in createLoadItem, so the folders
            // are rescanned even though allItems already holds entries.
            setRefreshing(true);
            requestLoad(0);
        } else if (getListMode() != 2 && this.adapter != null && this.adapter.getItemCount() > 0 && !this.adapter.hasItems()) {
            this.adapter.setEmptyItem(createEmptyItem());
            requestLoad(0);
        }
    }
}
