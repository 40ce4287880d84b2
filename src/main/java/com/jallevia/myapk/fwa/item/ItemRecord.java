/*
 * Holds one record (id, label, package name, query, title, url, a from/to time range, note and
 * several counters) as a plain value object that can be written to and rebuilt from a Parcel. Its
 * accessors only store and return fields, and hasQuery() is the one derived value.
 */
package com.jallevia.myapk.fwa.item;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemRecord implements Parcelable {

    private int id;
    private String label;

    private String packageName;

    private long lastUpdated;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false.
     */
    private boolean enabled;

    private int count;
    private int score;
    private int sortOrder;
    private int kind;

    private String query;
    private String title;
    private String url;

    private long fromTime;
    private long toTime;
    private String note;

    public ItemRecord() {
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public String getNote() {
        return note;
    }

    public String getLabel() {
        return label;
    }

    public String getQuery() {
        return query;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getId() {
        return id;
    }

    // Utility methods
    public boolean hasQuery() {
        // False for both null and an empty string, so callers need no separate null check.
        return query != null && query.length() > 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one;
        // a new field must be added at the same position in both.
        dest.writeInt(this.id);
        dest.writeString(this.label);
        dest.writeString(this.packageName);
        dest.writeLong(this.lastUpdated);
        // enabled is encoded as byte 1 or 0.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeInt(this.count);
        dest.writeInt(this.score);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.kind);

        dest.writeString(this.query);
        dest.writeString(this.title);
        dest.writeString(this.url);

        dest.writeLong(this.fromTime);
        dest.writeLong(this.toTime);
        dest.writeString(this.note);
    }

    protected ItemRecord(Parcel in) {
        this.id = in.readInt();
        this.label = in.readString();
        this.packageName = in.readString();
        this.lastUpdated = in.readLong();
        // Only a byte of exactly 1 restores true; any other byte reads as false.
        this.enabled = in.readByte() == 1;
        this.count = in.readInt();
        this.score = in.readInt();
        this.sortOrder = in.readInt();
        this.kind = in.readInt();

        this.query = in.readString();
        this.title = in.readString();
        this.url = in.readString();

        this.fromTime = in.readLong();
        this.toTime = in.readLong();
        this.note = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild ItemRecord objects and arrays from a
     * parcel.
     */
    public static final Creator<ItemRecord> CREATOR = new Creator<ItemRecord>() {
        @Override
        public ItemRecord createFromParcel(Parcel source) {
            return new ItemRecord(source);
        }

        @Override
        public ItemRecord[] newArray(int size) {
            return new ItemRecord[size];
        }
    };
}
