/*
 * Base list entry holding name, title, subtitle, type, order and a checked flag, which it writes
 * to and reads back from an Android Parcel. compareTo delegates to compare, which here reports
 * every pair as equal, so subclasses override compare to give a real ordering.
 */
package com.jallevia.myapk.fwa.adapter.item;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseDataItem implements IDataItem {
    protected String name;
    protected String title;
    protected String subtitle;
    protected int type;
    protected int order;
    private boolean checked;

    public BaseDataItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (name, title, type,
     * subtitle, order, checked); subclasses call this first and then read their own fields, so
     * both sides must change together.
     */
    protected BaseDataItem(Parcel in) {
        name = in.readString();
        title = in.readString();
        type = in.readInt();
        subtitle = in.readString();
        order = in.readInt();
        checked = in.readByte() != 0;
    }

    public int compare(IDataItem obj) {
        // Returning 0 makes any two plain base items tie, so a stable sort leaves them in their
        // existing relative order.
        return 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public int compareTo(IDataItem other) {
        return compare(other);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(subtitle);
        dest.writeInt(order);
        // checked travels as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public static final Parcelable.Creator<BaseDataItem> CREATOR = new Parcelable.Creator<BaseDataItem>() {
        @Override
        public BaseDataItem createFromParcel(Parcel in) {
            return new BaseDataItem(in);
        }

        @Override
        public BaseDataItem[] newArray(int size) {
            return new BaseDataItem[size];
        }
    };
}
