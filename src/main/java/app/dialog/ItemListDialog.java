/*
 * Shows a bottom dialog where the user builds filter rows and then runs them over a list of app
 * items off the main thread. The rows are grouped in a SparseArray keyed by group number. Each
 * FilterItem keeps its group key in its count field, which removeItem uses to find its group, and
 * rows sit in the adapter ahead of a trailing separator. Tapping a row's type opens a popup of
 * titles, and the chosen title retypes the recorded row. loadItems and loadInstalledItems start a
 * LoadTask that matches items against itemGroups in the background, then hands the matches to the
 * SelectionListener and shows their count.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import action.ActionItem;
import action.ActionItemClickListener;

import adapter.ExtrasAdapter;

import app.apkinfo.ColorPalette;
import app.ui.actionpopup.QuickActionView;
import app.ui.holder.BaseItemHolder;
import app.util.AppUtils;

import com.jallevia.myapk.fwa.activity.BaseActivity;
import com.jallevia.myapk.fwa.item.AppItem;
import com.jallevia.myapk.fwa.item.AppItem2;
import com.jallevia.myapk.fwa.item.FilterItem;
import com.jallevia.myapk.fwa.item.ItemFilter;
import com.jallevia.myapk.fwa.item.SeparatorItem;

import app.res.LayoutIds;
import app.res.PluralsIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ItemListDialog extends BaseBottomDialog implements BaseItemHolder.ClickListener, ActionItemClickListener {
    /**
     * Supplies the mode, which selects extra titles and flag sets, and receives results; a dialog
     * without one closes itself on resume.
     */
    private SelectionListener listener;
    /**
     * Filter titles keyed by filter type id; filled in prepareData and listed by the type popup.
     */
    private SparseArray<String> titles = new SparseArray<>();
    /**
     * Filter rows per group key, kept in ascending key order by SparseArray; the background task
     * reads this map through its owner.
     */
    private SparseArray<List<FilterItem>> itemGroups = new SparseArray<>();
    private ExtrasAdapter adapter;
    private RecyclerView itemList;
    private QuickActionView popupMenu;
    /**
     * Row whose type popup is open; recorded only when the popup actually shows, and cleared once
     * a type is picked.
     */
    private FilterItem selectedItem;
    private ProgressDialog progressDialog;
    private ImageButton confirmButton;
    /**
     * Most recently started task, cancelled when a newer load begins.
     */
    private LoadTask loadTask;

    /**
     * Adds a filter to the last group, or to a new group under the next key when {@code toLastGroup} is false.
     */
    private void addItem(boolean toLastGroup) {
        // New rows start as type 5, the key titled from filter_contains.
        FilterItem newFilterItem = new FilterItem(5, this.titles.get(5));
        List<FilterItem> itemGroup = null;
        int key = 0;
        boolean newGroup = false;

        // Uses the highest group key; with no groups the key stays 0 and newGroup marks that group
        // 0 is being started.
        if (itemGroups.size() > 0) {
            key = itemGroups.keyAt(itemGroups.size() - 1);
        } else {
            newGroup = true;
        }

        itemGroup = itemGroups.get(key);
        if (itemGroup == null) {
            itemGroup = new ArrayList<>();
        }
        FilterItem previousItem = null;

        if (AppUtils.isNotEmpty(itemGroup)) {
            previousItem = itemGroup.get(itemGroup.size() - 1);
        }

        // Example: groups {0:[a], 1:[b]} with toLastGroup false gives key 1, previous row b and
        // color(1); a fresh list is then made, key becomes 2, the color is color(2), and the row
        // is stored under 2.
        int nextColor = ColorPalette.getInstance().getColor(0);

        if (previousItem != null) {
            nextColor = ColorPalette.getInstance().getColor(key);
        }

        if (!toLastGroup) {
            itemGroup = new ArrayList<>();
            if (!newGroup) {
                nextColor = ColorPalette.getInstance().getColor(++key);
            }
        }

        // The group key is stored in count so removeItem can find the row's group later.
        newFilterItem.setCount(key);
        newFilterItem.setColor(nextColor);
        itemGroup.add(newFilterItem);
        itemGroups.put(key, itemGroup);
        // Inserting at itemCount - 1 keeps the separator added in initViews as the last adapter
        // item.
        int position = adapter.getItemCount() - 1;
        adapter.insertItem(newFilterItem, position);
    }

    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Builds 20 flag names with id 0, offered as children for permission and feature filters when
     * the mode is not 0.
     */
    private List<ActionItem> buildBasicFlags() {
        List<ActionItem> res = new ArrayList<>();
        res.add(new ActionItem(0, 0, "ALLOW_BACKUP"));
        res.add(new ActionItem(0, 0, "FULL_BACKUP_ONLY"));
        res.add(new ActionItem(0, 0, "RESTORE_ANY_VERSION"));
        res.add(new ActionItem(0, 0, "DEBUGGABLE"));
        res.add(new ActionItem(0, 0, "TEST_ONLY"));

        res.add(new ActionItem(0, 0, "HARDWARE_ACCELERATED"));
        res.add(new ActionItem(0, 0, "MULTIARCH"));
        res.add(new ActionItem(0, 0, "KILL_AFTER_RESTORE"));
        res.add(new ActionItem(0, 0, "SUPPORTS_RTL"));
        res.add(new ActionItem(0, 0, "USES_CLEARTEXT_TRAFFIC"));

        res.add(new ActionItem(0, 0, "LARGE_HEAP"));
        res.add(new ActionItem(0, 0, "RESIZEABLE_FOR_SCREENS"));
        res.add(new ActionItem(0, 0, "VM_SAFE_MODE"));
        res.add(new ActionItem(0, 0, "SUPPORTS_SMALL_SCREENS"));
        res.add(new ActionItem(0, 0, "SUPPORTS_NORMAL_SCREENS"));

        res.add(new ActionItem(0, 0, "SUPPORTS_LARGE_SCREENS"));
        res.add(new ActionItem(0, 0, "SUPPORTS_XLARGE_SCREENS"));
        res.add(new ActionItem(0, 0, "HAS_CODE"));
        res.add(new ActionItem(0, 0, "PERSISTENT"));
        res.add(new ActionItem(0, 0, "EXTRACT_NATIVE_LIBS"));

        return res;
    }

    /**
     * The same 20 names plus five more, 25 in all, used when the listener's mode is 0.
     */
    private List<ActionItem> buildExtendedFlags() {
        List<ActionItem> res = new ArrayList<>();
        res.add(new ActionItem(0, 0, "ALLOW_BACKUP"));
        res.add(new ActionItem(0, 0, "FULL_BACKUP_ONLY"));
        res.add(new ActionItem(0, 0, "RESTORE_ANY_VERSION"));
        res.add(new ActionItem(0, 0, "DEBUGGABLE"));
        res.add(new ActionItem(0, 0, "TEST_ONLY"));

        res.add(new ActionItem(0, 0, "HARDWARE_ACCELERATED"));
        res.add(new ActionItem(0, 0, "MULTIARCH"));
        res.add(new ActionItem(0, 0, "KILL_AFTER_RESTORE"));
        res.add(new ActionItem(0, 0, "SUPPORTS_RTL"));
        res.add(new ActionItem(0, 0, "USES_CLEARTEXT_TRAFFIC"));

        res.add(new ActionItem(0, 0, "LARGE_HEAP"));
        res.add(new ActionItem(0, 0, "RESIZEABLE_FOR_SCREENS"));
        res.add(new ActionItem(0, 0, "VM_SAFE_MODE"));
        res.add(new ActionItem(0, 0, "SUPPORTS_SMALL_SCREENS"));
        res.add(new ActionItem(0, 0, "SUPPORTS_NORMAL_SCREENS"));

        res.add(new ActionItem(0, 0, "SUPPORTS_LARGE_SCREENS"));
        res.add(new ActionItem(0, 0, "SUPPORTS_XLARGE_SCREENS"));
        res.add(new ActionItem(0, 0, "HAS_CODE"));
        res.add(new ActionItem(0, 0, "PERSISTENT"));
        res.add(new ActionItem(0, 0, "EXTRACT_NATIVE_LIBS"));

        res.add(new ActionItem(0, 0, "INSTALLED_FROM_SD_CARD"));
        res.add(new ActionItem(0, 0, "UPDATED_SYSTEM_APP"));

        res.add(new ActionItem(0, 0, "STOPPED"));
        res.add(new ActionItem(0, 0, "SUSPENDED"));
        res.add(new ActionItem(0, 0, "DISABLED"));


        return res;
    }

    /**
     * Looks up the group through count, which addItem set to the group key. An emptied group's key
     * is removed, so removing the only row leaves the map empty and the confirm button does
     * nothing.
     */
    private void removeItem(FilterItem item) {
        List<FilterItem> itemGroup = itemGroups.get(item.getCount());

        if (AppUtils.isNotEmpty(itemGroup)) {
            itemGroup.remove(item);
            if (itemGroup.size() < 1) {
                itemGroups.remove(item.getCount());
            }
        }

        List<FilterItem> removedItems = new ArrayList<>();
        removedItems.add(item);

        adapter.removeItems(removedItems);
    }

    /**
     * Each action's id is its title key, so onActionItemClicked can store that key as the row's
     * type.
     */
    private boolean showTitlePopup(View view) {
        List<ActionItem> actionItems = new ArrayList<>();
        int key;
        int i;
        int size = this.titles.size();

        for (i = 0; i < size; i++) {
            key = this.titles.keyAt(i);
            actionItems.add(new ActionItem(key, 0, this.titles.get(key)));
        }

        return showPopup(view, actionItems);
    }

    /**
     * Returns false without showing anything if a popup is already open. onItemClick records the
     * row only on true, so the open popup keeps its original row.
     */
    private boolean showPopup(View view, List<? extends ActionItem> items) {
        if (popupMenu != null && popupMenu.isShowing()) {
            return false;
        }

        popupMenu = new QuickActionView(getContext());
        popupMenu.setOnActionItemClickedListener(this);
        // rootView is cast to FrameLayout, so the dialog layout's root must be one.
        popupMenu.show(view, (FrameLayout) rootView, items);
        return true;
    }

    @Override
    public int getTheme() {
        return StyleIds.dialog_tall;
    }

    @Override
    public int getDialogHeight() {
        // Three quarters of the screen height, e.g. a 1600 px tall display gives 1200.
        return (int) (getResources().getDisplayMetrics().heightPixels * 0.75f);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_item_list;
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keys double as filter type ids. Target SDK and version name are added only when the listener
     * reports mode 0, and target SDK only on Android 11 (R) or later. The listener must therefore
     * be set before the view is created for these to appear.
     */
    @Override
    protected void prepareData() {
        super.prepareData();
        titles.put(0, getString(StringIds.filter_starts_with));
        titles.put(5, getString(StringIds.filter_contains));
        titles.put(10, getString(StringIds.filter_greater));
        titles.put(15, getString(StringIds.filter_lesser));
        titles.put(20, getString(StringIds.filter_full_match));

        if (listener != null && listener.getMode() == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                titles.put(21, getString(StringIds.filter_target_sdk));
            }
            titles.put(30, getString(StringIds.filter_version_name));
        }

        titles.put(40, getString(StringIds.filter_have));
        titles.put(100, getString(StringIds.filter_permission));
        titles.put(101, getString(StringIds.filter_feature));
    }

    @Override
    protected void initViews() {
        super.initViews();
        confirmButton = findView(ViewIds.confirm);
        itemList = findView(ViewIds.filter_list);
        itemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ExtrasAdapter();

        // Seeds group 0 with one row of type 5 so the list is never empty on first show.
        List<FilterItem> filterItems = new ArrayList<FilterItem>();
        FilterItem filterItem = new FilterItem(5, titles.get(5));
        filterItems.add(filterItem);
        itemGroups.put(0, filterItems);

        // Raw list because it mixes FilterItem and SeparatorItem entries.
        List items = new ArrayList<>();
        items.add(filterItem);
        items.add(new SeparatorItem());
        adapter.setItems(items);
        adapter.setClickListener(this);

        itemList.setAdapter(adapter);
    }

    /**
     * A null list, which the task returns for empty input, is forwarded unchanged and counted as 0
     * found.
     */
    public <T> void onLoadedItems(List<T> items) {
        if (listener != null) {
            listener.onItemsChanged(items);
        }

        int size = items == null ? 0 : items.size();
        showMessage(getResources().getQuantityString(PluralsIds.found_items_count, size, size));
    }

    /**
     * Same handling as onLoadedItems; reached when a load was started by loadInstalledItems.
     */
    public <T> void onLoadedMatches(List<T> matches) {
        if (listener != null) {
            listener.onItemsChanged(matches);
        }

        int size = matches == null ? 0 : matches.size();
        showMessage(getResources().getQuantityString(PluralsIds.found_items_count, size, size));
    }

    /**
     * Ignored unless onItemClick recorded a row. Types 100 and 101, the permission and feature
     * titles, get flag children chosen by mode, and the mode is also stored as the row's order.
     * Any other type clears the children. In every case the pattern is reset to empty and the
     * label is set to the picked title.
     */
    @Override
    public void onActionItemClicked(int position, ActionItem actionItem) {
        if (selectedItem != null) {
            selectedItem.setType(actionItem.getId());
            if (actionItem.getId() == 100
                    || actionItem.getId() == 101) {

                if (listener != null) {
                    if (listener.getMode() == 0) {
                        selectedItem.setChildren(buildExtendedFlags());
                    } else {
                        selectedItem.setChildren(buildBasicFlags());
                    }
                    selectedItem.setOrder(listener.getMode());
                }

            } else {
                selectedItem.setChildren(null);
            }

            selectedItem.setPattern("");
            selectedItem.setLabel(actionItem.getTitle());
            adapter.updateItem(selectedItem);
            selectedItem = null;
        }
    }

    /**
     * Always returns true, treating every click as handled; clicks on other views change nothing.
     */
    @Override
    public boolean onItemClick(View view, BaseItemHolder holder) {
        int objectId = view.getId();

        if (objectId == ViewIds.filter_type) {
            if (showTitlePopup(view)) {
                selectedItem = (FilterItem) holder.getItem();
            }
        } else if (objectId == ViewIds.add_to_group) {
            addItem(true);
        } else if (objectId == ViewIds.add_new_group) {
            addItem(false);
        } else if (objectId == ViewIds.remove_filter) {
            removeItem((FilterItem) holder.getItem());
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is only set through setListener, so a dialog resumed without one closes
        // instead of running with no target.
        if (listener == null) {
            dismissAllowingStateLoss();
        }

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Hides the keyboard for the focused view first, then hands itemGroups to the listener
        // only if at least one group exists.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ItemListDialog.this.getActivity() instanceof BaseActivity) {
                    ((BaseActivity) ItemListDialog.this.getActivity()).forceHideKeyBoard(rootView.findFocus());
                }

                if (itemGroups != null && itemGroups.size() > 0 && listener != null) {
                    listener.onConfirm(ItemListDialog.this, itemGroups);
                }

            }
        });
    }

    /**
     * Cancels any running load first, then runs on the thread pool instead of AsyncTask's default
     * serial executor.
     */
    public void loadItems(List<AppItem> items) {
        cancelLoad();

        LoadTask<AppItem> task = new LoadTask<>(this, items, false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loadTask = task;
    }

    public void loadInstalledItems(List<AppItem2> items) {
        cancelLoad();

        // installed=true routes the result to onLoadedMatches rather than onLoadedItems.
        LoadTask<AppItem2> task = new LoadTask<>(this, items, true);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loadTask = task;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void showProgress() {
        // A load cancelled by a newer one leaves its dialog showing; it is closed before the next.
        hideProgress();
        progressDialog = ProgressDialog.show(getActivity(), null, getString(StringIds.loading));
    }

    /**
     * T is the item type given to onItemsChanged. getMode is read in prepareData and again when a
     * filter type is picked.
     */
    public interface SelectionListener<T> {
        int getMode();

        void onConfirm(ItemListDialog itemListDialog, SparseArray<List<FilterItem>> itemGroups);

        void onItemsChanged(List<T> items);
    }

    /**
     * Holds the dialog weakly so a running task does not keep a dismissed dialog alive; each
     * callback checks it for null.
     */
    static class LoadTask<T extends ItemFilter> extends AsyncTask<Void, Void, List<T>> {
        private final WeakReference<ItemListDialog> owner;
        private boolean installed;
        private List<T> items;

        LoadTask(ItemListDialog owner, List<T> items, boolean installed) {
            this.installed = installed;
            this.items = items;
            this.owner = new WeakReference<>(owner);
        }

        @Override
        protected List<T> doInBackground(Void... params) {
            // Returns null when the dialog is gone or AppUtils.isNotEmpty rejects the list.
            // Cancellation is checked before each item, so cancelLoad stops the scan partway.
            ItemListDialog ownerDialog = owner.get();
            if (ownerDialog != null && AppUtils.isNotEmpty(items)) {
                List<T> matches = new ArrayList<>();
                SparseArray<List<FilterItem>> itemGroups = ownerDialog.itemGroups;

                for (T item : items) {
                    if (this.isCancelled()) {
                        return null;
                    }

                    if (item.matches(ownerDialog.getContext(), itemGroups)) {
                        matches.add(item);
                    }
                }

                return matches;
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<T> result) {
            // AsyncTask skips this for a cancelled task, so a superseded load never reports. It
            // closes the progress dialog before routing the result.
            ItemListDialog ownerDialog = owner.get();
            if (ownerDialog != null) {
                ownerDialog.hideProgress();
                if (this.installed) {
                    ownerDialog.onLoadedMatches(result);
                } else {
                    ownerDialog.onLoadedItems(result);
                }

            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the progress dialog appears before
            // matching starts.
            super.onPreExecute();
            ItemListDialog ownerDialog = owner.get();
            if (ownerDialog != null) {
                ownerDialog.showProgress();
            }

        }
    }
}
