/*
 * Folder node in a selectable tree, identified by its path, tracking checked, expanded and partial
 * state and a list of chosen children. collectChildren merges the loaded entries in items into
 * children. level, parent, items, loading and loaded are transient and absent from the parcel, so
 * they live only in memory. equals compares paths, which children.contains and acceptsChild rely
 * on.
 */
package com.jallevia.myapk.fwa.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallevia.myapk.fwa.adapter.item.BaseDataItem;
import com.jallevia.myapk.fwa.util.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FolderItem extends BaseDataItem implements Serializable {
    private String path;
    /**
     * Checked state lives here because setChecked and isChecked are overridden; the base parcel
     * still writes the inherited checked flag, which this class never changes.
     */
    private boolean checked2;
    private boolean expanded;
    private boolean partial;

    private List<FolderItem> children;
    private transient int level;
    private transient FolderItem parent;

    private transient List<FolderItem> items;
    private transient boolean loading;
    private transient boolean loaded;

    public FolderItem() {
        super();
    }

    protected FolderItem(Parcel in) {
        super(in);
        path = in.readString();
        checked2 = in.readByte() != 0;
        expanded = in.readByte() != 0;
        partial = in.readByte() != 0;
        // children is rebuilt recursively through this class's own CREATOR, so nested folders come
        // back as FolderItem objects.
        children = in.createTypedArrayList(CREATOR);
    }

    public static final Parcelable.Creator<FolderItem> CREATOR = new Parcelable.Creator<FolderItem>() {
        @Override
        public FolderItem createFromParcel(Parcel in) {
            return new FolderItem(in);
        }

        @Override
        public FolderItem[] newArray(int size) {
            return new FolderItem[size];
        }
    };

    public void setItems(List<FolderItem> items) {
        this.items = items;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked2 = checked;
    }

    public boolean acceptsChild(FolderItem obj) {
        // Accepts a non-empty path that begins with this folder's path and is not already among
        // children; the test is a plain string prefix, so "/a" accepts both "/a/b" and "/ab".
        return !(obj == null || obj.getPath() == null || obj.getPath().length() < 1) && obj.getPath().startsWith(path)
                && (DataUtils.isNotEmpty(children) ? (!children.contains(obj)) : true);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setParent(FolderItem parent) {
        this.parent = parent;
    }

    /**
     * Marks this folder partial when any selected path starts with its path; it only sets the flag
     * and never clears it, and a null or empty list changes nothing.
     */
    public void checkPartial(List<FolderItem> selected) {
        if (DataUtils.isNotEmpty(selected)) {
            for (FolderItem item : selected) {
                if (item.getPath().startsWith(getPath())) {
                    partial = true;
                    return;
                }
            }
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getOrder() {
        // Every folder reports order 1100, whatever the stored order is.
        return 1100;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isChecked() {
        return checked2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public boolean equals(Object other) {
        // Two folders are equal when the other one has a non-null path equal to this path; no
        // other field is compared.
        return other instanceof FolderItem && ((FolderItem) other).getPath() != null && ((FolderItem) other).getPath().equals(path);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isPartial() {
        return partial;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public List<FolderItem> getItems() {
        return items;
    }

    public int getLevel() {
        return level;
    }

    public FolderItem getParent() {
        return parent;
    }

    /**
     * Needs setItems first; with items null or empty it only creates children if absent and clears
     * partial, leaving checked2 as it was.
     */
    public void collectChildren() {
        if (children == null) {
            children = new ArrayList<FolderItem>();
        }

        FolderItem item;
        boolean checked = true;

        partial = false;
        if (DataUtils.isNotEmpty(items)) {
            for (Iterator<FolderItem> iterator = items.iterator(); iterator.hasNext();) {
                item = iterator.next();
                // A checked entry is added to children and marks the folder partial; an unchecked
                // one is added only if not already present and keeps the folder from counting as
                // fully checked.
                if (item.isChecked()) {
                    partial = true;
                    children.add(item);
                } else if (!item.isChecked()) {
                    if (!children.contains(item)) {
                        children.add(item);
                    }
                    checked = false;
                }
            }
            // checked2 ends true only when every item was checked: with items [checked A,
            // unchecked B], partial becomes true and checked2 false.
            checked2 = checked;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(path);
        dest.writeByte((byte) (checked2 ? 1 : 0));
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (partial ? 1 : 0));
        dest.writeTypedList(children);
    }
}
