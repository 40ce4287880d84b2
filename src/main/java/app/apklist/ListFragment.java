/*
 * Shows a swipe-refreshable, searchable RecyclerView list with a multi-select mode and popup
 * action menus; subclasses supply the items through loadItems and searchItems and the actions
 * through the get*Actions hooks. A ListLoadTask runs each load on a worker thread and hands its
 * ItemList to applyResult on the main thread. One int field, mode, drives the screen: -1 before
 * the first load, 0 while a full load or refresh runs, 1 plain list, 2 search, 5 selection and 6
 * selection inside search results. setMode passes each change to a BaseMainActivity host. While
 * mode is 0, requestLoad drops every new request. A task replaced by a newer request finishes in
 * onCancelled, which ignores it.
 */
package app.apklist;

import adapter.ExtrasAdapter;
import app.core.ActivityProvider;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.dialog.ItemListDialog;
import app.ui.HostFragment;
import action.ActionItem;
import action.ActionItemClickListener;
import app.ui.actionpopup.QuickActionView;
import app.ui.holder.BaseItemHolder;
import model.EmptyItem;
import model.ListItem;
import app.apkinfo.ApkInfoReader;
import app.apkinfo.ItemSender;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.PremiumHelperUtils;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jallevia.myapk.fwa.MyApkApplication;
import com.jallevia.myapk.fwa.activity.BaseActivity;
import com.jallevia.myapk.fwa.item.AppItem2;
import com.jallevia.myapk.fwa.item.ItemList;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class ListFragment extends HostFragment implements SwipeRefreshLayout.OnRefreshListener, BaseItemHolder.ClickListener, BaseItemHolder.LongClickListener {
    /**
     * Items toggled while in mode 6, recorded by updateSelection; created lazily and emptied when
     * selection mode ends.
     */
    protected List<ListItem> selectedItems;
    private RelativeLayout footerLayout;
    protected RecyclerView recyclerView;
    private TextView subtitleText;
    private TextView footerText;
    protected ExtrasAdapter adapter;
    private ViewFlipper viewFlipper;
    private SwipeRefreshLayout refreshLayout;
    private TextView titleText;
    private AppBarLayout appBarLayout;
    private SearchView searchView;
    private TextView headerText;
    private ImageButton moreButton;
    private ImageButton selectAllButton;
    private View emptyView;
    private TextView selectedCountText;
    private QuickActionView actionMenu;
    /**
     * Last item toggled by selectItem; after a mode-5 reload, restoreScrollPosition scrolls back
     * to it.
     */
    private ListItem pendingItem;
    /**
     * The task whose result counts; onCancelled compares against it, and it is set to null once
     * its result is applied.
     */
    private ListLoadTask loadTask;

    /**
     * Set by onRefresh and cleared by applyResult after whichever load finishes next.
     */
    private boolean refreshing;
    /**
     * True from requestLoad until the task delivers; the three popup menus refuse to open while it
     * is set.
     */
    private boolean loading;
    /**
     * Mirrors the select-all icon; only updateSelectAllIcon changes it.
     */
    private boolean allSelected;
    /**
     * True while selectedItems is non-empty; exitSelectionMode reloads the list when it is set.
     */
    protected boolean hasSelection;
    /**
     * Written by applySearchQuery before the task starts and read on the worker thread by
     * doInBackground in modes 2 and 6.
     */
    private String searchQuery;
    /**
     * Starts at -1 rather than 0 so the first requestLoad from onActivityCreated passes the mode-0
     * guard.
     */
    protected int mode = -1;

    /**
     * Loads items off the main thread; onPreExecute, onPostExecute and onCancelled run on the main
     * thread and may touch views.
     */
    class ListLoadTask extends AsyncTask<Void, String, ItemList> {
        /**
         * Fixed when the task starts, so the choice between search and full load holds even if the
         * fragment's own mode changes meanwhile.
         */
        public int mode;

        @Override
        protected void onPreExecute() {
            onLoadStarted();
        }

        @Override
        protected ItemList doInBackground(Void... voids) {
            // Only modes 2 and 6 search; modes 0, 1 and 5 load the full list, so exitSearchMode's
            // request for mode 5 reloads everything.
            if (mode != 2 && mode != 6) {
                return createLoadItem();
            } else {
                return loadSearchResults(searchQuery);
            }
        }

        /**
         * Receives whatever doInBackground returned, possibly null if it was interrupted;
         * applyResult turns null into the empty placeholder.
         */
        @Override
        protected void onCancelled(ItemList result) {
            // A task replaced by a newer request leaves the list and the flags to that request.
            if (loadTask != this) return;
            // Cleared before the isAdded check so the flag cannot stay set once the fragment is
            // detached.
            loading = false;
            if (!isAdded()) return;
            applyResult(result);
            loadTask = null;
            // Only a full load or refresh (mode 0) moves the screen to list mode 1; searches and
            // selection reloads keep their mode.
            if (ListFragment.this.mode == 0) {
                setMode(1);
                showListView(true, false);
            }
        }

        @Override
        protected void onPostExecute(ItemList result) {
            // Same order as in onCancelled: clear the flag, apply the result, drop the task
            // reference, then leave mode 0.
            loading = false;
            if (!isAdded()) return;
            applyResult(result);
            loadTask = null;
            if (ListFragment.this.mode == 0) {
                setMode(1);
                showListView(true, false);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Mode is still -1 here, so this request is accepted and switches the fragment to mode 0.
        requestLoad(0);
    }

    /**
     * Hook called by the scroll listener each time the RecyclerView scroll state changes, with
     * that new state.
     */
    protected void onListScrolled(int newState) {
        if (adapter != null) {
            adapter.getItemCount();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // bindViews must run before bindListeners, because the listeners are attached to the views
        // it looks up.
        rootView = inflater.inflate(LayoutIds.fragment_list, container, false);
        bindViews();
        bindListeners();
        return rootView;
    }

    /**
     * Runs on the worker thread, so neither it nor searchItems may touch views.
     */
    protected ItemList loadSearchResults(String query) {
        ItemList list = new ItemList();
        list.addItems(searchItems(query));
        return list;
    }

    /**
     * Override to provide search results for the given query; the base returns null.
     */
    protected List<? extends ListItem> searchItems(String query) {
        return null;
    }

    /**
     * Called on the worker thread through createLoadItem for load modes 0, 1 and 5.
     */
    protected abstract List<? extends ListItem> loadItems();

    /**
     * Null or an empty list keeps the header's batch popup from opening; the same holds for the
     * other two action hooks.
     */
    public List<ActionItem> getBatchActions() {
        return null;
    }

    public List<ActionItem> getOtherActions() {
        return null;
    }

    public List<ActionItem> getMoreActions() {
        return null;
    }

    /**
     * Called for a click in any of the three popups; the more popup also refreshes the subtitle
     * afterwards.
     */
    public void onActionSelected(ActionItem item) {
    }

    /**
     * Null or empty lists count as 0.
     */
    protected int countItems(List<? extends ListItem> list) {
        if (AppUtils.isNotEmpty(list)) return list.size();
        return 0;
    }

    protected List<? extends ListItem> filterItems(List<? extends ListItem> list) {
        return list;
    }

    protected String getTitleText() {
        return getString(StringIds.title_list);
    }

    /**
     * Passed as the third argument to the header format string; the base returns null.
     */
    protected String getCountSuffix(int count) {
        return null;
    }

    /**
     * When false, no long-click listener is registered, so a long press cannot start selection
     * mode.
     */
    protected boolean supportsSelectAll() {
        return false;
    }

    /**
     * Modes 0 and 1, a full load or the plain list.
     */
    protected boolean isIdleMode() {
        return getListMode() == 1 || getListMode() == 0;
    }

    /**
     * Modes 1 and 2; a long press can start selection only from these.
     */
    protected boolean isListOrSearchMode() {
        return getListMode() == 1 || getListMode() == 2;
    }

    /**
     * The header is rewritten only in modes 0 and 1; in search or selection it keeps its current
     * text. The string is format_list_header filled with the header title, the count and the
     * suffix.
     */
    protected void updateCountHeader(int count) {
        if (isIdleMode()) {
            String prefix = getString(
                    StringIds.format_list_header,
                    getHeaderTitle(),
                    count,
                    getCountSuffix(count));

            headerText.setText(prefix);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled task delivers through onCancelled instead of onPostExecute.
        cancelLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    protected void reloadData() {
        // Mode 1 keeps the plain list mode, so completion skips the mode-0 transition in the task
        // callbacks.
        requestLoad(1);
    }

    @SuppressLint("StaticFieldLeak")
    protected void requestLoad(int mode) {
        // During the initial load or a refresh, any further refresh, search or reload request is
        // dropped, not queued.
        if (getListMode() == 0) {
            Log.d("ContentValues", "requestLoadData() called with: loadMode = [" + mode + "]. Request ignored. We are in INIT MODE");
        } else {
            setMode(mode);
            // The old task is cancelled before loadTask is replaced; its onCancelled runs later on
            // the main thread, finds loadTask already pointing at the new task and returns.
            cancelLoad();
            loading = true;
            loadTask = new ListLoadTask();
            loadTask.mode = mode;
            // The thread-pool executor lets this load run alongside other AsyncTasks instead of
            // waiting behind them on the default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows a toast and stops when nothing is selected; otherwise the zip flag is forwarded to the
     * batch screen.
     */
    protected void startBatchSend(boolean zip) {
        if (adapter == null) return;
        List<ListItem> selectedItems = adapter.getSelectedItems();
        if (!AppUtils.isNotEmpty(selectedItems)) {
            Toast.makeText(
                    getContext(),
                    getString(StringIds.msg_no_item_selected),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        startBatchActivity(selectedItems, zip);
    }

    /**
     * Returns silently when the fragment is detached or the application supplies no
     * ActivityProvider.
     */
    private void startBatchActivity(
            List<? extends ListItem> selectedItems,
            boolean zip) {
        if (getActivity() == null) return;
        ActivityProvider provider = ((MyApkApplication) getActivity().getApplication()).getActivityProvider();
        if (provider == null) return;
        Intent intent = new Intent(getActivity(), provider.getBatchActivityClass());
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.zip", zip);
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.is_batch", true);
        // The cast needs the selected list to be an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        intent.putParcelableArrayListExtra(
                "com.jallevia.myapk.fwa.intent.data.app_items",
                (ArrayList<? extends Parcelable>) selectedItems);
        startActivity(intent);
    }

    /**
     * If any selected item is a split app the user confirms first, and the text is built only
     * after confirmation; a null text sends nothing.
     */
    protected void sendSelectedItems() {
        if (adapter == null) return;
        final List<ListItem> selectedItems = adapter.getSelectedItems();
        if (!AppUtils.isNotEmpty(selectedItems)) {
            Toast.makeText(
                    getContext(),
                    getString(StringIds.msg_no_item_selected),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        final ApkInfoReader reader = new ApkInfoReader();

        if (reader.containsSplitApp(selectedItems)) {
            // Assumes the host activity is a BaseActivity.
            BaseActivity mainActivity = (BaseActivity) getActivity();

            mainActivity.showConfirmDialog(getString(StringIds.msg_confirm_send_info),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String text = reader.formatItemsText(selectedItems);
                            if (text != null) {
                                new ItemSender().send(getContext(), text);
                            }
                        }
                    });

        } else {

            String text = reader.formatItemsText(selectedItems);
            if (text != null) {
                new ItemSender().send(getContext(), text);
            }
        }
    }

    /**
     * Shows a toast when nothing is selected and otherwise shares the selected items.
     */
    protected void shareSelectedItems(boolean extract) {
        if (adapter == null) return;
        List<ListItem> selectedItems = adapter.getSelectedItems();
        if (!AppUtils.isNotEmpty(selectedItems)) {
            Toast.makeText(
                    getContext(),
                    getString(StringIds.msg_no_item_selected),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        shareItems(selectedItems);
    }

    /**
     * Collects a file-provider Uri for each selected AppItem2 from its data dir; other item types
     * and null Uris are skipped, so 3 selected items with one non-AppItem2 give 2 Uris.
     */
    private void shareItems(List<? extends ListItem> items) {
        ArrayList<Uri> files = new ArrayList<Uri>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("*/*");

        for (ListItem item : items) {
            if (item.isSelected() && item instanceof AppItem2) {
                Uri app = FileUtils.getFileProviderUri(getContext(), ((AppItem2) item).getDataDir());
                if (app != null) {
                    files.add(app);
                }
            }
        }

        // All items may be filtered out even though the selection was not empty.
        if (files.isEmpty()) {
            Toast.makeText(
                    getContext(),
                    getString(StringIds.msg_no_file_to_share),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // Without a matching app, startActivity would throw ActivityNotFoundException, so the
        // chooser is checked first.
        if (shareIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            PremiumHelperUtils.notifyExternalActivityStart();
            startActivity(shareIntent);
        } else {
            Toast.makeText(
                    getContext(),
                    getString(StringIds.msg_no_app_to_share),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Anchored to the header; it does not open while loading, with no actions, or while the shared
     * actionMenu is already showing.
     */
    private void showBatchMenu() {
        if (loading) return;
        List<ActionItem> items = getBatchActions();
        if (!AppUtils.isNotEmpty(items)) return;
        if (actionMenu != null && actionMenu.isShowing()) return;

        actionMenu = new QuickActionView(getContext());
        actionMenu.setOnActionItemClickedListener(new ActionItemClickListener() {
            @Override
            public void onActionItemClicked(int pos, ActionItem item) {
                ListFragment.this.onActionSelected(item);
            }
        });
        actionMenu.showAnchored(headerText, items);
    }

    /**
     * Anchored to the footer and held only in a local, so dismissActionMenu cannot close it, and
     * it is not blocked by an already showing popup.
     */
    private void showOtherMenu() {
        if (loading) return;
        List<ActionItem> items = getOtherActions();

        if (!AppUtils.isNotEmpty(items)) return;

        QuickActionView otherMenu = new QuickActionView(getContext());
        otherMenu.setOnActionItemClickedListener(new ActionItemClickListener() {
            @Override
            public void onActionItemClicked(int pos, ActionItem item) {
                ListFragment.this.onActionSelected(item);
            }
        });
        otherMenu.showAnchored(footerText, items);
    }

    /**
     * Shares the actionMenu field with the batch popup; after an action the subtitle is re-read,
     * since the action may change it.
     */
    private void showMoreMenu() {
        if (loading) return;
        List<ActionItem> items = getMoreActions();
        if (!AppUtils.isNotEmpty(items)) return;
        if (actionMenu != null && actionMenu.isShowing()) return;

        actionMenu = new QuickActionView(getContext());
        actionMenu.setOnActionItemClickedListener(new ActionItemClickListener() {
            @Override
            public void onActionItemClicked(int pos, ActionItem item) {
                ListFragment.this.onActionSelected(item);
                updateSubtitle();
            }
        });
        actionMenu.showAnchored(subtitleText, items);
    }

    /**
     * cancel(true) also interrupts the worker thread if doInBackground is running; a task already
     * cancelled is left alone.
     */
    private void cancelLoad() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    private void deselectAll() {
        setAllItemsChecked(false);
    }

    /**
     * The count comes from a full scan of the adapter items in countSelected.
     */
    private void updateSelectionCount() {
        selectedCountText.setText(getString(StringIds.format_selected_count, countSelected()));
    }

    /**
     * Unlike setAllItemsChecked it does not refresh the count text, and it redraws only when the
     * list is non-empty.
     */
    private void clearSelection() {
        List<? extends ListItem> items = adapter.getItems();
        if (AppUtils.isNotEmpty(items)) {
            for (ListItem item : items) {
                if (item.isSelected()) item.setSelected(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    protected void selectAll() {
        setAllItemsChecked(true);
    }

    /**
     * With no items nothing is redrawn, but the count text is still refreshed and shows 0.
     */
    private void setAllItemsChecked(boolean checked) {
        List<? extends ListItem> items = adapter.getItems();
        if (AppUtils.isNotEmpty(items)) {
            for (ListItem item : items) {
                item.setSelected(checked);
            }
            adapter.notifyDataSetChanged();
        }

        updateSelectionCount();
    }

    /**
     * Does nothing when the state is unchanged, so the icon resource is set only on a real change.
     */
    private void updateSelectAllIcon(boolean selected) {
        if (allSelected == selected) return;
        if (selected) {
            selectAllButton.
                    setImageResource(DrawableIds.ic_select_all_on);
        } else {
            selectAllButton.setImageResource(DrawableIds.ic_select_all_off);
        }

        allSelected = selected;
    }

    /**
     * Acts only in mode 5; indexOf returns -1 when the remembered item is not in the new list, and
     * then no scroll happens.
     */
    protected void restoreScrollPosition() {
        if (mode == 5) {
            if (pendingItem != null) {
                int position = adapter.indexOf(pendingItem);
                if (position > -1) {
                    recyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
            updateSelectionCount();
        }
    }

    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        // Search runs only on submit; returning false from onQueryTextChange leaves typing to
        // SearchView's default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                applySearchQuery(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemListDialog dialog = new ItemListDialog();
                // The dialog gets a listener only when the concrete subclass implements
                // SelectionListener.
                if (ListFragment.this instanceof ItemListDialog.SelectionListener) {
                    dialog.setListener((ItemListDialog.SelectionListener) ListFragment.this);
                }
                searchView.clearFocus();
                dialog.show(getFragmentManager(), ItemListDialog.class.getSimpleName());
            }
        });

        headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBatchMenu();
            }
        });

        subtitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu();
            }
        });

        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOtherMenu();
            }
        });

        // The close-selection button is optional in the layout.
        View closeSelectionButton = findView(ViewIds.btn_close_selection);
        if (closeSelectionButton != null) {
            closeSelectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitSelectionMode();
                }
            });
        }

        if (selectAllButton != null) {
            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag first and then reads it: from false, the icon turns on,
                    // allSelected becomes true and selectAll runs.
                    updateSelectAllIcon(!allSelected);
                    if (allSelected) {
                        selectAll();
                    } else {
                        deselectAll();
                    }
                }
            });
        }
    }

    /**
     * Modes 5 and 6.
     */
    public boolean isSelectionMode() {
        return mode == 5 || mode == 6;
    }

    /**
     * Modes 2 and 6.
     */
    public boolean isSearchMode() {
        return mode == 2 || mode == 6;
    }

    protected void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Set even when requestLoad drops the request in mode 0; the running load clears it in
        // applyResult.
        refreshing = true;
        requestLoad(0);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Only the batch or more popup held in actionMenu can be closed here; true tells the caller a
     * popup was dismissed.
     */
    public boolean dismissActionMenu() {
        if (actionMenu != null && actionMenu.isShowing()) {
            actionMenu.dismissAnimated();
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemClick(@NonNull View view, @NonNull BaseItemHolder holder) {
        // Outside selection mode the click is reported as not consumed.
        if (isSelectionMode()) {
            return selectItem(view, holder);
        }
        return false;
    }

    protected void enterSelectionMode() {
        footerLayout.setVisibility(View.VISIBLE);
        // Selecting from search results moves to mode 6 and keeps those results; any other mode
        // moves to 5. Swipe refresh is disabled in both.
        if (mode == 2) {
            setMode(6);
            refreshLayout.setEnabled(false);
        } else {
            setMode(5);
            searchView.clearFocus();
            hideKeyboard();
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Always returns to mode 1; only when mode-6 picks were recorded does reloadData fetch the
     * full list again.
     */
    protected void exitSelectionMode() {
        setMode(1);
        viewFlipper.setDisplayedChild(0);
        searchView.clearFocus();
        hideKeyboard();
        refreshLayout.setEnabled(true);
        clearSelection();
        clearSelectedItems();
        if (hasSelection) {
            reloadData();
            hasSelection = false;
        }
        footerLayout.setVisibility(View.GONE);
    }

    public void hideSearch() {
        if (searchView != null && searchView.isFocused()) {
            searchView.clearFocus();
        }
        hideKeyboard();
    }

    public void exitSearchMode() {
        // From mode 6, enterSelectionMode switches to 5 (mode is not 2), then the full list
        // reloads and restoreScrollPosition scrolls to the last toggled item.
        if (mode == 6) {
            enterSelectionMode();
            requestLoad(5);
        } else {
            showList();
        }
    }

    public void showList() {
        showListView(false, true);
    }

    /**
     * The closing setSearchQuery call starts a search at once with the current query text, which
     * may be empty.
     */
    public void showSearchBar() {
        viewFlipper.setDisplayedChild(1);
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        searchView.requestFocus();
        toggleKeyboard();
        appBarLayout.setExpanded(true, true);
        refreshLayout.setEnabled(false);
        setSearchQuery(searchView != null ? searchView.getQuery().toString() : "");
        footerLayout.setVisibility(View.GONE);
    }

    public void showListView(boolean hideSearchMode, boolean requestData) {
        // In mode 1 the list is already showing, and nothing is changed or reloaded.
        if (getListMode() == 1) return;
        viewFlipper.setDisplayedChild(0);
        searchView.clearFocus();
        hideKeyboard();
        appBarLayout.setExpanded(true, true);
        refreshLayout.setEnabled(true);
        if (requestData) {
            reloadData();
        }
    }

    @Override
    public boolean onItemLongClick(@NonNull View view, @NonNull BaseItemHolder holder) {
        // The long press is always consumed, even when selection mode is not entered.
        if (isListOrSearchMode()) {
            enterSelectionMode();
            selectItem(view, holder);
        }
        return true;
    }

    protected boolean selectItem(View view, @NonNull BaseItemHolder holder) {
        // Order: clear the select-all icon, toggle the item, update the count, redraw its row,
        // remember it for scrolling, and record it only in mode 6.
        if (isSelectionMode()) {
            ListItem item = holder.getItem();
            if (item != null) {
                updateSelectAllIcon(false);
                item.setSelected(!item.isSelected());
                updateSelectionCount();
                adapter.notifyItemChanged(holder.getAdapterPosition());
                pendingItem = item;
                if (getListMode() == 6) {
                    updateSelection(item);
                }
                return true;
            }
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void bindViews() {
        appBarLayout = findView(ViewIds.app_bar);
        titleText = findView(ViewIds.tv_title);
        titleText.setText(getTitleText());
        searchView = findView(ViewIds.search_view);
        moreButton = findView(ViewIds.btn_more);
        searchView.setQueryHint(getSearchHint());
        // Uses appcompat's internal id for the query text field to recolour its text and hint.
        TextView searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (searchText != null) {
            searchText.setTextColor(0xDDffffff);
            searchText.setHintTextColor(0x40ffffff);
        }
        viewFlipper = findView(ViewIds.view_flipper);
        footerLayout = findView(ViewIds.layout_footer);
        headerText = findView(ViewIds.tv_header);
        subtitleText = findView(ViewIds.tv_subtitle);
        footerText = findView(ViewIds.tv_footer);
        emptyView = findView(ViewIds.empty_view);
        refreshLayout = findView(ViewIds.swipe_refresh);
        recyclerView = findView(ViewIds.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                recyclerView.getContext(),
                layoutManager.getOrientation()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onListScrolled(newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter = new ExtrasAdapter();
        adapter.setOnItemClickListener(this);
        if (supportsSelectAll()) {
            adapter.setOnItemLongClickListener(this);
        }
        // This placeholder row is what handleEmptyResult shows when a load returns nothing.
        adapter.setEmptyItem(createEmptyItem());
        recyclerView.setAdapter(adapter);
        updateHeaders();
        selectAllButton = findView(ViewIds.btn_select_all);
        selectedCountText = findView(ViewIds.tv_selected_count);
    }

    protected CharSequence getSearchHint() {
        return null;
    }

    protected void applySearchQuery(String query) {
        searchQuery = query;
        // A search during selection keeps selection (mode 6); otherwise plain search (mode 2).
        requestLoad(isSelectionMode() ? 6 : 2);
    }

    protected EmptyItem createEmptyItem() {
        EmptyItem item = new EmptyItem();
        item.setMessage(getString(StringIds.msg_empty_list));
        return item;
    }

    /**
     * Runs on the worker thread.
     */
    protected ItemList createLoadItem() {
        ItemList list = new ItemList();
        list.addItems(loadItems());
        return list;
    }

    /**
     * Called for a null or itemless result; clears the adapter and shows the placeholder row.
     */
    protected void handleEmptyResult(ItemList result) {
        adapter.clearItems();
        adapter.showEmptyItem();
    }

    protected void applyResult(ItemList result) {
        // Hides the view shown by onLoadStarted while loading.
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        // For a non-empty result the count is taken from the adapter after setItems; for an empty
        // one the header gets 0, and only in modes 0 and 1.
        if (result != null && result.hasItems()) {
            adapter.setItems(result.getItems());
            restoreScrollPosition();
            updateCountHeader(countItems(adapter.getItems()));
        } else {
            handleEmptyResult(result);
            updateCountHeader(0);
        }

        refreshing = false;

        // Stops the swipe spinner for any load, not only one started by a swipe.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Called from onPreExecute; in search modes the loading view stays hidden so the current
     * results remain visible.
     */
    protected void onLoadStarted() {
        if (!isSearchMode()) {
            showEmptyView();
        }
    }

    /**
     * Both texts come from hooks that return null by default.
     */
    public void updateHeaders() {
        headerText.setText(getHeaderTitle());
        subtitleText.setText(getSubtitle());
    }

    protected void updateSubtitle() {
        subtitleText.setText(getSubtitle());
    }

    public String getHeaderTitle() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public void scrollToTop() {
        if (recyclerView != null) recyclerView.scrollToPosition(0);
    }

    /**
     * Public entry that stores the query and starts a search load.
     */
    public void setSearchQuery(String query) {
        applySearchQuery(query);
    }

    public void clearSelectedItems() {
        if (selectedItems != null) selectedItems.clear();
    }

    public int getListMode() {
        return mode;
    }

    /**
     * Any BaseMainActivity host is told of every mode change, including repeated calls with the
     * same mode.
     */
    protected void setMode(int mode) {
        this.mode = mode;
        if (getActivity() instanceof BaseMainActivity) {
            ((BaseMainActivity) getActivity()).onModeChanged(this.mode);
        }
    }

    /**
     * Changes only the flag; the swipe spinner is left as it is.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Counts selected items by scanning the whole adapter list; null or empty gives 0.
     */
    protected int countSelected() {
        List<? extends ListItem> items = adapter.getItems();
        int count = 0;
        if (AppUtils.isNotEmpty(items)) {
            for (ListItem item : items) {
                if (item.isSelected()) count++;
            }
        }
        return count;
    }

    /**
     * The list is created even for a null item, which is then ignored; remove drops the first
     * equal entry, and hasSelection is recomputed after each change.
     */
    public void updateSelection(ListItem item) {
        if (selectedItems == null) selectedItems = new ArrayList<>();
        if (item == null) return;
        if (item.isSelected()) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }

        hasSelection = AppUtils.isNotEmpty(selectedItems);
    }
}
