/*
 * Holds the fields every Java list row shares and implements ListItem over them. Both the title
 * and the file name read name, and the item view type is whatever getViewType returns, so a
 * subclass changes its type by overriding that one method. The Parcel constructor reads back in
 * the order writeToParcel writes, so the two must change together.
 */
package model;

import android.os.Parcel;

import java.io.Serializable;

/**
 * Java base of the list rows: a name shown as the title, a view type and a selection flag, all
 * parcelled in that order before a subclass's own fields.
 */
public class BaseItem implements ListItem, Serializable {
    protected String name;
    protected int viewType;
    protected boolean selected;

    public BaseItem() {
    }

    protected BaseItem(Parcel in) {
        name = in.readString();
        viewType = in.readInt();
        // A byte of 1 reads as true, and any other value reads as false.
        selected = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(viewType);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public int getItemViewType() {
        return getViewType();
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getDesc() {
        return null;
    }

    public String getFileName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        // setTitle and setName write the same field.
        this.name = title;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(ListItem other) {
        return 0;
    }
}
