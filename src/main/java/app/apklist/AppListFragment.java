/*
 * Shows the device's apps as a list that can be filtered, sorted, searched and acted on in
 * batches. createLoadItem fills the shared items field from AppInfoLoader, and loadItems then
 * derives the visible rows from it through refreshList or buildList. Filter and sort choices live
 * in the AppSettings singleton: onActionSelected stores a new mode, saves it and calls reloadData,
 * and buildFilteredList reads the mode back on the next load. Clicking a row opens another
 * activity, and its result scrolls to that package's row, drops it from items and reloads.
 */
package app.apklist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import apkinfo.AppInfoLoader;
import app.apkinfo.ViewBackgroundUtils;
import app.dialog.ItemListDialog;
import app.ui.holder.BaseItemHolder;
import app.ui.holder.ListItemHolder;
import app.util.AppUtils;
import app.util.UsageAccess;

import com.jallevia.myapk.fwa.MyApkApplication;
import com.jallevia.myapk.fwa.item.AppItem2;
import com.jallevia.myapk.fwa.item.FilterItem;
import com.jallevia.myapk.fwa.item.ItemList;
import com.jallevia.myapk.fwa.item.ItemRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.core.ActivityProvider;
import app.res.AttrIds;
import app.res.StringIds;

import model.ListItem;

import action.ActionItem;

import app.settings.AppSettings;

import cache.ItemCache;

/**
 * Implements the dialog's selection listener so that onConfirm can hand the current app list to an
 * ItemListDialog.
 */
public class AppListFragment extends ListFragment implements ItemListDialog.SelectionListener<AppItem2> {

    /**
     * Master list of loaded apps, null until createLoadItem first runs. Several methods sort it in
     * place or remove entries from it, and every visible list is derived from it.
     */
    private List<AppItem2> items;

    /**
     * Used by loadItems when the list mode is not 0. Unlike refreshList, it neither writes the
     * cache nor re-sorts the master list.
     */
    private List<? extends ListItem> buildList() {
        return buildFilteredList();
    }

    /**
     * Returns null when nothing is loaded. Filter mode 206 asks the loader for recently used apps.
     * Every other mode tests each item: 1 keeps items where isNew is false, 2 keeps items where it
     * is true, 200 keeps items with split APKs, 205 keeps items that are not hidden, and any other
     * value keeps them all.
     */
    private List<? extends ListItem> buildFilteredList() {
        int filterMode = AppSettings.getInstance().getFilterMode();

        if (items == null || items.isEmpty()) {
            return null;
        }

        AppInfoLoader loader = new AppInfoLoader();
        // Left as a raw list because it receives AppItem2 entries from the loader and also
        // ListItem entries from selectedItems.
        final List filtered = new ArrayList<>();
        if (filterMode == 206) {
            // Only apps used within the last 12 hours
            long now = System.currentTimeMillis();
            // 12 h × 3,600 s × 1,000 ms = 43,200,000 ms, so the window runs from now minus that
            // span up to now.
            long windowMs = 43200000L;
            filtered.addAll(loader.loadRecent(requireContext(), items, now - windowMs, now));
        } else {
            for (AppItem2 item : items) {
                String appName = item.getAppName();
                // An item with a null name is left out under every non-206 mode, including the
                // keep-all default.
                if (appName == null) {
                    continue;
                }
                boolean keep;
                if (filterMode == 1) {
                    keep = !item.isNew();
                } else if (filterMode == 2) {
                    keep = item.isNew();
                } else if (filterMode == 200) {
                    keep = item.hasSplitApks();
                } else if (filterMode == 205) {
                    keep = !item.isHidden();
                } else {
                    keep = true;
                }
                if (keep) {
                    filtered.add(item);
                }
            }
        }

        // In selection mode, selected items are added back even when the current filter would drop
        // them, so changing the filter does not hide part of a selection. The contains check,
        // which relies on equals, stops an item from appearing twice.
        if (isSelectionMode()) {
            if (AppUtils.isNotEmpty(selectedItems)) {
                for (ListItem item : selectedItems) {
                    if (!filtered.contains(item)) {
                        filtered.add(item);
                    }
                }
            }
        }

        // Both branches end here, so the 206 result and the per-item result get the same ordering,
        // whatever compareTo defines.
        Collections.sort(filtered);
        return filterItems(filtered);
    }

    /**
     * Returns null if the screen is not attached or nothing is loaded. Otherwise it saves the
     * master list to ItemCache before sorting it, then builds the filtered view.
     */
    private List<? extends ListItem> refreshList() {
        if (!isAdded()) {
            return null;
        }

        if (items != null && items.size() > 0) {
            ItemCache.getInstance().save(getContext(), items);

            // This sorts the master list itself, so later searches and lookups see the sorted
            // order as well.
            Collections.sort(items);
            return buildFilteredList();
        }

        return null;
    }

    /**
     * An empty query returns the whole loaded list through filterItems, with no filter-mode step.
     * Otherwise an item matches if its name contains the query, ignoring case, or its package name
     * contains the lower-cased query.
     */
    private List<? extends ListItem> filterByQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return filterItems(items);
        }
        // Locale.US gives the same case mapping on every device, so a query of "MAPS" becomes
        // "maps" and matches an app named "Maps". The package name is not lower-cased, so only its
        // lower-case parts can match.
        String queryLower = query.toLowerCase(Locale.US);


        // A null or empty master list yields null, not an empty list.
        if (items != null && items.size() > 0) {
            List<AppItem2> filtered = new ArrayList<>();
            for (AppItem2 item : items) {
                String appName = item.getAppName();
                if (appName == null) {
                    continue;
                }
                if (appName.toLowerCase(Locale.US).contains(queryLower) || item.getPackageName().contains(queryLower)) {
                    filtered.add(item);
                }
            }
            Collections.sort(filtered);
            return filterItems(filtered);
        }

        return null;
    }

    @Override
    protected CharSequence getSearchHint() {
        return getString(StringIds.searchHint);
    }

    /**
     * Every entry shares one 6 dp circle in the theme accent colour. Entries with id -1, a null
     * icon and an empty label act as separators. In onActionSelected the ids map to filter modes
     * as follows: 0→0, 1→2, 2→1, 3→200, 5→205 and 6→206.
     */
    @Override
    public List<ActionItem> getBatchActions() {
        List<ActionItem> actionItems = new ArrayList<>();
        // dpToPx returns a value that is cast to int, so any fraction of a pixel is dropped.
        Drawable icon = ViewBackgroundUtils.createCircleDrawable((int) AppUtils.dpToPx(requireContext(), 6),
                AppUtils.getColorFromAttr(requireContext(), AttrIds.colorAccent));

        actionItems.add(new ActionItem(0, icon, getString(StringIds.actionSelect)));
        actionItems.add(new ActionItem(-1, null, ""));
        actionItems.add(new ActionItem(2, icon, getString(StringIds.actionShare)));
        actionItems.add(new ActionItem(1, icon, getString(StringIds.actionCopy)));
        actionItems.add(new ActionItem(-1, null, ""));
        actionItems.add(new ActionItem(3, icon, getString(StringIds.actionDelete)));
        actionItems.add(new ActionItem(-1, null, ""));
        actionItems.add(new ActionItem(5, icon, getString(StringIds.actionDetails)));
        actionItems.add(new ActionItem(-1, null, ""));
        actionItems.add(new ActionItem(6, icon, getString(StringIds.actionUsageAccess)));

        return actionItems;
    }

    @Override
    public List<ActionItem> getOtherActions() {
        List<ActionItem> actionItems = new ArrayList<>();
        Drawable icon = ViewBackgroundUtils.createCircleDrawable((int) AppUtils.dpToPx(requireContext(), 6),
                AppUtils.getColorFromAttr(requireContext(), AttrIds.colorAccent));

        actionItems.add(new ActionItem(1110, icon, getString(StringIds.actionSendSelected)));
        actionItems.add(new ActionItem(1111, icon, getString(StringIds.actionShareSelected)));
        actionItems.add(new ActionItem(1120, icon, getString(StringIds.menuEditor)));
        actionItems.add(new ActionItem(1121, icon, getString(StringIds.menuEditorZip)));
        actionItems.add(new ActionItem(-1, null, ""));
        actionItems.add(new ActionItem(1130, icon, getString(StringIds.actionSelectAll)));
        return actionItems;
    }

    @Override
    public List<ActionItem> getMoreActions() {
        List<ActionItem> actionItems = new ArrayList<>();
        Drawable icon = ViewBackgroundUtils.createCircleDrawable((int) AppUtils.dpToPx(requireContext(), 6),
                AppUtils.getColorFromAttr(requireContext(), AttrIds.colorAccent));

        actionItems.add(new ActionItem(100, icon, getString(StringIds.sortByName)));
        actionItems.add(new ActionItem(101, icon, getString(StringIds.sortByNameDesc)));
        actionItems.add(new ActionItem(-1, null, ""));
        actionItems.add(new ActionItem(110, icon, getString(StringIds.sortByDate)));
        actionItems.add(new ActionItem(111, icon, getString(StringIds.sortByDateDesc)));
        actionItems.add(new ActionItem(-1, null, ""));
        actionItems.add(new ActionItem(1010, icon, getString(StringIds.filterUserApps)));
        actionItems.add(new ActionItem(1020, icon, getString(StringIds.filterSystemApps)));
        actionItems.add(new ActionItem(-1, null, ""));
        actionItems.add(new ActionItem(1011, icon, getString(StringIds.filterInstalled)));
        actionItems.add(new ActionItem(1021, icon, getString(StringIds.filterUninstalled)));
        actionItems.add(new ActionItem(-1, null, ""));
        actionItems.add(new ActionItem(1005, icon, getString(StringIds.filterEnabled)));
        actionItems.add(new ActionItem(1006, icon, getString(StringIds.filterDisabled)));
        actionItems.add(new ActionItem(-1, null, ""));
        actionItems.add(new ActionItem(1031, icon, getString(StringIds.sortByInstallTime)));
        actionItems.add(new ActionItem(1030, icon, getString(StringIds.sortByUpdateTime)));
        // The recent-usage sort entry is offered only under filter mode 206, the only filter whose
        // list comes from usage data.
        if (AppSettings.getInstance().getFilterMode() == 206) {
            actionItems.add(new ActionItem(-1, null, ""));
            actionItems.add(new ActionItem(1042, icon, getString(StringIds.actionRecent)));
        }

        return actionItems;
    }

    @Override
    protected boolean supportsSelectAll() {
        return true;
    }

    @Override
    public String getHeaderTitle() {
        // The label is read from AppSettings, so it follows the saved filter mode.
        return AppSettings.getInstance().getAppFilterLabel(getContext());
    }

    @Override
    public String getSubtitle() {
        return AppSettings.getInstance().getAppSortLabel(getContext());
    }

    @Override
    protected String getCountSuffix(int count) {
        if (count > 1) {
            return getString(StringIds.titleMultiple);
        } else {
            return getString(StringIds.titleSingle);
        }
    }

    @Override
    public void onActionSelected(ActionItem actionItem) {
        if (getContext() == null) {
            return;
        }

        // Filter changes leave the recent-usage sort mode, which only applies to filter mode 206
        switch (actionItem.getId()) {
            case 0: {
                if (AppSettings.getInstance().getFilterMode() == 0) {
                    return;
                }
                AppSettings.getInstance().setFilterMode(0);
                // Sort mode 1042 goes with filter 206, so moving to another filter falls back to
                // sort 1011 and refreshes the subtitle to show it.
                if (AppSettings.getInstance().getSortMode() == 1042) {
                    AppSettings.getInstance().setSortMode(1011);
                    updateSubtitle();
                }
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 1: {
                if (AppSettings.getInstance().getFilterMode() == 2) {
                    return;
                }
                AppSettings.getInstance().setFilterMode(2);
                if (AppSettings.getInstance().getSortMode() == 1042) {
                    AppSettings.getInstance().setSortMode(1011);
                    updateSubtitle();
                }
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 2: {
                if (AppSettings.getInstance().getFilterMode() == 1) {
                    return;
                }
                AppSettings.getInstance().setFilterMode(1);
                if (AppSettings.getInstance().getSortMode() == 1042) {
                    AppSettings.getInstance().setSortMode(1011);
                    updateSubtitle();
                }
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 3: {
                if (AppSettings.getInstance().getFilterMode() == 200) {
                    return;
                }
                AppSettings.getInstance().setFilterMode(200);
                if (AppSettings.getInstance().getSortMode() == 1042) {
                    AppSettings.getInstance().setSortMode(1011);
                    updateSubtitle();
                }
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            // Changes only the sort mode. The filter mode is left as it is.
            case 1042: {
                if (AppSettings.getInstance().getSortMode() == 1042) {
                    return;
                }
                AppSettings.getInstance().setSortMode(1042);
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            // Selects every item and stays in selection mode for the batch actions.
            case 1130: {
                selectAll();
            }
            break;

            case 5: {
                if (AppSettings.getInstance().getFilterMode() == 205) {
                    return;
                }
                AppSettings.getInstance().setFilterMode(205);
                if (AppSettings.getInstance().getSortMode() == 1042) {
                    AppSettings.getInstance().setSortMode(1011);
                    updateSubtitle();
                }
                AppSettings.getInstance().save(getContext());
                reloadData();
            }
            break;

            case 6: {
                // Without usage access, this opens the system settings screen and changes no mode,
                // so the action has to be chosen again once access is granted.
                if (!UsageAccess.INSTANCE.hasUsageAccess(requireContext())) {
                    UsageAccess.INSTANCE.openUsageAccessSettings(requireContext());
                    return;
                }

                if (AppSettings.getInstance().getFilterMode() == 206) {
                    return;
                }
                AppSettings.getInstance().setFilterMode(206);
                // The recent filter and the recent sort are set together so that the list and its
                // subtitle stay consistent.
                AppSettings.getInstance().setSortMode(1042);
                AppSettings.getInstance().save(getContext());
                updateSubtitle();
                reloadData();
            }
            break;

            // Ids 100, 101, 110 and 111 store sort modes 0, 1, 10 and 11. The cases below store
            // their own id.
            case 100: {
                if (AppSettings.getInstance().getSortMode() == 0) {
                    return;
                }
                AppSettings.getInstance().setSortMode(0);
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 101: {
                if (AppSettings.getInstance().getSortMode() == 1) {
                    return;
                }
                AppSettings.getInstance().setSortMode(1);
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 110: {
                if (AppSettings.getInstance().getSortMode() == 10) {
                    return;
                }
                AppSettings.getInstance().setSortMode(10);
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 111: {
                if (AppSettings.getInstance().getSortMode() == 11) {
                    return;
                }
                AppSettings.getInstance().setSortMode(11);
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 1005: {
                if (AppSettings.getInstance().getSortMode() == 1005) {
                    return;
                }
                AppSettings.getInstance().setSortMode(1005);
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 1006: {
                if (AppSettings.getInstance().getSortMode() == 1006) {
                    return;
                }
                AppSettings.getInstance().setSortMode(1006);
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 1010: {
                if (AppSettings.getInstance().getSortMode() == 1010) {
                    return;
                }
                AppSettings.getInstance().setSortMode(1010);
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 1011: {
                if (AppSettings.getInstance().getSortMode() == 1011) {
                    return;
                }
                AppSettings.getInstance().setSortMode(1011);
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 1020: {
                if (AppSettings.getInstance().getSortMode() == 1020) {
                    return;
                }
                AppSettings.getInstance().setSortMode(1020);
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 1021: {
                if (AppSettings.getInstance().getSortMode() == 1021) {
                    return;
                }
                AppSettings.getInstance().setSortMode(1021);
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 1030: {
                if (AppSettings.getInstance().getSortMode() == 1030) {
                    return;
                }
                AppSettings.getInstance().setSortMode(1030);
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 1031: {
                if (AppSettings.getInstance().getSortMode() == 1031) {
                    return;
                }
                AppSettings.getInstance().setSortMode(1031);
                AppSettings.getInstance().save(getContext());

                reloadData();
            }
            break;

            case 1110: {
                // The boolean picks between the two share variants. Selection mode ends after each
                // of these four batch actions.
                shareSelectedItems(false);
                exitSelectionMode();
            }
            break;

            case 1111: {
                shareSelectedItems(true);
                exitSelectionMode();
            }
            break;

            case 1120: {
                startBatchSend(false);
                exitSelectionMode();
            }
            break;

            case 1121: {
                startBatchSend(true);
                exitSelectionMode();
            }
            break;
        }
    }

    @Override
    public int getMode() {
        // Always reports mode 0 for this list.
        return 0;
    }

    @Override
    public void onConfirm(ItemListDialog dialog, SparseArray<List<FilterItem>> selectedItems) {
        // Passes the current master list, possibly null, to the dialog. A null dialog is ignored.
        if (dialog != null) {
            dialog.loadInstalledItems(items);
        }
    }

    @Override
    public boolean onItemClick(final View itemView, final BaseItemHolder itemHolder) {
        if (super.onItemClick(itemView, itemHolder)) {
            return true;
        }

        if (itemHolder instanceof ListItemHolder) {
            // Assumes every ListItemHolder on this list holds an AppItem2. Any other item type
            // would throw ClassCastException here.
            AppItem2 appItem = (AppItem2) itemHolder.getItem();
            if (appItem.isPinned()) {
                return true;
            }

            // The activity provider comes from the application object. If none is set, the click
            // is consumed and nothing opens.
            ActivityProvider activityProvider = ((MyApkApplication) getActivity().getApplication()).getActivityProvider();
            if (activityProvider == null) {
                return true;
            }

            Intent intent = new Intent(getActivity(), activityProvider.getTargetActivity());
            ItemRecord itemRecord = new ItemRecord();
            itemRecord.setId(0);
            itemRecord.setLabel(appItem.getAppName());
            itemRecord.setPackageName(appItem.getPackageName());
            // The record's enabled flag copies the item's isNew value.
            itemRecord.setEnabled(appItem.isNew());
            // Install time and install source are sent only when a positive first-install time is
            // known. An item with 0 sends neither.
            if (appItem.firstInstallTime > 0) {
                itemRecord.setToTime(appItem.firstInstallTime);
                itemRecord.setNote(appItem.installSource);
            }
            // This extra key must match the one the target activity reads the record from.
            intent.putExtra("com.jallevia.myapk.fwa.intent.app_data_temp", itemRecord);
            startActivityForResult(intent, 1001);
        }
        return true;
    }

    @Override
    protected ItemList createLoadItem() {
        if (items == null || (items.size() < 1 || isRefreshing())) {
            if (getActivity() != null) {
                AppInfoLoader appInfoLoader = new AppInfoLoader();
                items = appInfoLoader.loadAll(getActivity());
                // The runnable reads the items field when it runs, not the value captured here,
                // and the adapter update is done on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(items);
                    }
                });
            }
        } else {
            Collections.sort(items);
        }

        return super.createLoadItem();
    }

    @Override
    protected List<? extends ListItem> loadItems() {
        if (getListMode() == 0) {
            return refreshList();
        } else {
            return buildList();
        }
    }

    @Override
    public void onItemsChanged(List<AppItem2> appItems) {
        ItemList data = new ItemList();

        if (appItems != null) {
            // Sorting is skipped for null, but the null list is still passed to filterItems.
            Collections.sort(appItems);
        }
        data.addItems(filterItems(appItems));
        applyResult(data);
    }

    @Override
    protected List<? extends ListItem> searchItems(String query) {
        return filterByQuery(query);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request 1001 returning RESULT_OK with data and a non-empty package extra.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }

                String packageName = data.getStringExtra("com.jallevia.myapk.fwa.intent.data.pkg_name");
                if (!TextUtils.isEmpty(packageName)) {
                    selectItemByPackage(packageName);
                }
            }
        }
    }

    /**
     * Matches on getDesc(), not getPackageName(), and removes only the first match from the master
     * list. It does nothing if items is null or empty, or if no entry matches.
     */
    private void removeItemByPackage(String packageName) {
        if (AppUtils.isNotEmpty(items)) {
            int size = items.size();
            int selectedPosition = -1;
            for (int i = 0; i < size; i++) {
                if (packageName.equals(items.get(i).getDesc())) {
                    selectedPosition = i;
                    break;
                }
            }
            if (selectedPosition >= 0 && selectedPosition < size) {
                items.remove(selectedPosition);
            }
        }
    }

    /**
     * Finds the first row whose getDesc() equals the package. If none matches, the position stays
     * 0, so the list scrolls to the top. For example, a match at row 7 scrolls to 7. The package
     * is then dropped from the master list and the data reloaded.
     */
    public void selectItemByPackage(String packageName) {
        if (adapter == null) {
            return;
        }

        List<? extends ListItem> rows = adapter.getItems();
        if (!AppUtils.isNotEmpty(rows)) {
            return;
        }

        int selectedPosition = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (packageName.equals(rows.get(i).getDesc())) {
                selectedPosition = i;
                break;
            }
        }

        // Scrolling happens before the removal and reload, so the position comes from the rows as
        // they were before the list changes.
        recyclerView.scrollToPosition(selectedPosition);
        removeItemByPackage(packageName);
        reloadData();
    }

    @Override
    protected String getTitleText() {
        return getString(StringIds.titleText);
    }

    @Override
    protected int countItems(List<? extends ListItem> list) {
        if (AppUtils.isNotEmpty(list)) {
            int count = 0;
            for (ListItem item : list) {
                if (item instanceof AppItem2 && !((AppItem2) item).isPinned()) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }
}
