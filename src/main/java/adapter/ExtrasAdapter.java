/*
 * Shows ListItem rows in a RecyclerView and picks each row's holder and layout from its view type.
 * The adapter keeps its own list of rows, and every mutating method changes that list before
 * sending the matching notify call, which keeps the RecyclerView in step. A placeholder row stands
 * in for the list only while there are no rows, the show-empty flag is set and an empty item has
 * been given. Click and long-click listeners go to each holder when it is created, so setting them
 * later reaches only holders made afterwards.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.TextPairItemBinding;
import app.res.LayoutIds;
import app.ui.holder.AutoCompleteHolder;
import app.ui.holder.BaseItemHolder;
import app.ui.holder.DetailedItemHolder;
import app.ui.holder.DualButtonHolder;
import app.ui.holder.FileItemHolder;
import app.ui.holder.ItemViewHolderWithBinding;
import app.ui.holder.ListItemHolder;
import app.ui.holder.PropertyItemViewHolder;
import app.ui.holder.TitleValueHolder;

import java.util.ArrayList;
import java.util.List;

import model.EmptyItem;
import model.ListItem;

/**
 * RecyclerView adapter of ListItem rows. Each row's view type picks its holder and layout; an
 * empty list shows the empty item, if one is set. Selected rows are the ones whose flag is set.
 */
public class ExtrasAdapter extends RecyclerView.Adapter<BaseItemHolder> {
    /**
     * setItems copies the caller's rows into this list, so later changes to the caller's list do
     * not reach the adapter. getItems hands out this very list, and edits made through it skip the
     * notify calls.
     */
    private final List<ListItem> items = new ArrayList<>();
    private EmptyItem emptyItem;
    /**
     * setItems sets this to whether the new list is empty, and showEmptyItem sets it to true.
     * clearItems leaves it unchanged, so clearing a list that was set non-empty shows no
     * placeholder until showEmptyItem is called.
     */
    private boolean showEmpty;
    private BaseItemHolder.ClickListener clickListener;
    private BaseItemHolder.LongClickListener longClickListener;

    /**
     * Both setters write the same field. The value reaches holders only in onCreateViewHolder, so
     * a holder made earlier keeps the listener it was built with.
     */
    public void setOnItemClickListener(BaseItemHolder.ClickListener listener) {
        clickListener = listener;
    }

    public void setClickListener(BaseItemHolder.ClickListener listener) {
        clickListener = listener;
    }

    public BaseItemHolder.ClickListener getClickListener() {
        return clickListener;
    }

    public void setOnItemLongClickListener(BaseItemHolder.LongClickListener listener) {
        longClickListener = listener;
    }

    public void setEmptyItem(EmptyItem item) {
        emptyItem = item;
        // Rebinds only when the placeholder may be on screen. Otherwise the new item is picked up
        // the next time emptyShown is asked.
        if (showEmpty) notifyDataSetChanged();
    }

    public void showEmptyItem() {
        showEmpty = true;
        notifyDataSetChanged();
    }

    private boolean emptyShown() {
        return items.isEmpty() && showEmpty && emptyItem != null;
    }

    public List<ListItem> getItems() {
        return items;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public void setItems(List<? extends ListItem> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        // An empty or null list turns the placeholder on, and any row turns it off.
        showEmpty = items.isEmpty();
        notifyDataSetChanged();
    }

    /** Rebinds the rows of these items, which stay where they are. */
    public void refreshItems(List<? extends ListItem> changed) {
        // Each item is found with indexOf, so it must equal a row already held; items that are not
        // present are skipped without a notify.
        for (ListItem item : changed) updateItem(item);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        clearItems();
    }

    /** Selected rows, as an ArrayList so that it can go into an intent. */
    public List<ListItem> getSelectedItems() {
        ArrayList<ListItem> selected = new ArrayList<>();
        for (ListItem item : items) {
            // Keeps the adapter's row order, and gives an empty list when nothing is selected.
            if (item.isSelected()) selected.add(item);
        }
        return selected;
    }

    public int indexOf(ListItem item) {
        return items.indexOf(item);
    }

    public void updateItem(ListItem item) {
        int index = items.indexOf(item);
        // A negative index means the item is not held, so nothing is notified.
        if (index >= 0) notifyItemChanged(index);
    }

    public void insertItem(ListItem item, int position) {
        // Clamps the position into 0..size. With 4 rows, a position of -3 inserts at 0 and a
        // position of 10 appends at 4.
        int index = Math.max(0, Math.min(position, items.size()));
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void add(ListItem item, int position) {
        insertItem(item, position);
    }

    public void addItem(ListItem item) {
        insertItem(item, items.size());
    }

    public void insertItems(List<? extends ListItem> newItems, int position) {
        // A null or empty list returns before any notify is sent.
        if (newItems == null || newItems.isEmpty()) return;
        int index = Math.max(0, Math.min(position, items.size()));
        items.addAll(index, newItems);
        notifyItemRangeInserted(index, newItems.size());
    }

    public void removeItems(List<? extends ListItem> removed) {
        if (removed == null) return;
        for (ListItem item : removed) {
            // Each index is looked up after the earlier removals, so every notifyItemRemoved uses
            // the position the row has at that moment. An item listed twice removes two equal rows
            // if both are held.
            int index = items.indexOf(item);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    public void removeAt(int position) {
        // Out-of-range positions are ignored rather than thrown.
        if (position < 0 || position >= items.size()) return;
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(int position) {
        removeAt(position);
    }

    @Override
    public int getItemCount() {
        // Example: after setItems with an empty list and an empty item set, the count is 1; with
        // no empty item it is 0.
        return emptyShown() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // While the placeholder shows, position is ignored and the empty item's own view type
        // picks the holder.
        return emptyShown() ? emptyItem.getItemViewType() : items.get(position).getItemViewType();
    }

    @NonNull
    @Override
    public BaseItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseItemHolder holder;
        // Each case value must match what a row's getItemViewType returns. Any other value gets a
        // ListItemHolder on item_app.
        switch (viewType) {
            case 500:
                holder = new DetailedItemHolder(clickListener, inflater.inflate(LayoutIds.item_apk, parent, false));
                break;
            case 1000:
                holder = new TitleValueHolder(clickListener, inflater.inflate(LayoutIds.item_empty, parent, false));
                break;
            case 1100:
                holder = new FileItemHolder(clickListener, inflater.inflate(LayoutIds.item_folder, parent, false));
                break;
            case 1200:
                holder = new AutoCompleteHolder(clickListener, inflater.inflate(LayoutIds.item_filter, parent, false));
                break;
            case 1210:
                holder = new DualButtonHolder(clickListener, inflater.inflate(LayoutIds.item_filter_group, parent, false));
                break;
            case 1220:
                // Unlike the other holders, this one is built from a generated binding instead of
                // an inflated view.
                holder = new ItemViewHolderWithBinding(clickListener, TextPairItemBinding.inflate(inflater, parent, false));
                break;
            case 1230:
                holder = new PropertyItemViewHolder(clickListener, inflater.inflate(LayoutIds.item_property, parent, false));
                break;
            default:
                holder = new ListItemHolder(clickListener, inflater.inflate(LayoutIds.item_app, parent, false));
                break;
        }
        // The long-click listener is also fixed when the holder is created, like the click
        // listener.
        holder.setLongClickListener(longClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseItemHolder holder, int position) {
        // Binds the same object that the view type came from, so a placeholder holder never
        // receives a real row.
        holder.bind(emptyShown() ? emptyItem : items.get(position));
    }

    @Override
    public void onViewRecycled(@NonNull BaseItemHolder holder) {
        holder.recycle();
    }
}
