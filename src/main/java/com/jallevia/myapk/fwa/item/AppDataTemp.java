/*
 * Parcelable record of a position, name, path, size and selection flag, written and read back in
 * that same order.
 */
package com.jallevia.myapk.fwa.item;

import android.os.Parcel;
import android.os.Parcelable;

public class AppDataTemp implements Parcelable {
    private int position;
    private String name;
    private String path;
    private long size;
    private boolean selected;

    public AppDataTemp() {
    }

    protected AppDataTemp(Parcel in) {
        position = in.readInt();
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        // selected comes back true only for the byte 1, which is exactly what writeToParcel writes
        // for true.
        selected = in.readByte() == 1;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays of this class from a parcel, so
     * it has to stay public, static and final.
     */
    public static final Creator<AppDataTemp> CREATOR = new Creator<AppDataTemp>() {
        @Override
        public AppDataTemp createFromParcel(Parcel in) {
            return new AppDataTemp(in);
        }

        @Override
        public AppDataTemp[] newArray(int size) {
            return new AppDataTemp[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
