/*
 * List entry for a package file that adds size, last-modified time, package name and flags to the
 * base entry and to its parcel. Sorting runs from compareTo through compare, which reads the
 * current sort type from SortPreferences and hands it to compareBy. Changing that preference
 * therefore changes how a later sort orders the items.
 */
package com.jallevia.myapk.fwa.item;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jallevia.myapk.fwa.adapter.item.BaseDataItem;
import com.jallevia.myapk.fwa.adapter.item.IDataItem;
import com.jallevia.myapk.fwa.preference.SortPreferences;
import com.jallevia.myapk.fwa.util.DataUtils;

import java.text.Collator;

public class ApkItem extends BaseDataItem {
    private long size;
    private long lastModified;
    private int flags;
    private String packageName;

    public ApkItem() {
        super();
    }

    /**
     * Base fields are read first, then size, lastModified, packageName and flags, matching
     * writeToParcel.
     */
    protected ApkItem(Parcel in) {
        super(in);
        size = in.readLong();
        lastModified = in.readLong();
        packageName = in.readString();
        flags = in.readInt();
    }

    @Override
    public int compare(IDataItem obj) {
        // Comparing with anything that is not an ApkItem yields 0, so such entries are treated as
        // equal.
        return obj instanceof ApkItem ? compareBy((ApkItem) obj, SortPreferences.getInstance().getApkSortType()) : 0;
    }

    /**
     * Returns a negative, zero or positive value as Comparable expects; by selects the key and
     * direction, and any code not handled below leaves value at 0, so all items tie.
     */
    public int compareBy(ApkItem obj, int by) {
        if (obj == null || obj.getTitle() == null) {
            return 0;
        }

        int value = 0;
        Collator collator = Collator.getInstance();
        // PRIMARY strength makes the collator ignore differences of case and accents, so "apple"
        // and "Apple" compare equal.
        collator.setStrength(Collator.PRIMARY);

        switch (by) {
            // by title
            case 0: {
                value = collator.compare(getTitle(), obj.getTitle());
                break;
            }
            case 1: {
                value = -collator.compare(getTitle(), obj.getTitle());
                break;
            }

            // by package name
            case 1000: {
                value = collator.compare(getPackageName(), obj.getPackageName());
                break;
            }
            case 1001: {
                value = -collator.compare(getPackageName(), obj.getPackageName());
                break;
            }

            // by size: ascending, then descending
            case 1005: {
                // Explicit comparisons are used instead of subtracting the long sizes, which could
                // overflow once narrowed to an int; sizes 10 and 20 give -1.
                value = getSize() < obj.getSize() ? -1 : (getSize() > obj.getSize() ? 1 : 0);
                break;
            }
            case 1006: {
                value = getSize() < obj.getSize() ? 1 : (getSize() > obj.getSize() ? -1 : 0);
                break;
            }

            // by modification time: newest first, then oldest first
            case 1010: {
                // The reversed tests put larger lastModified values first: 200 against 100 gives
                // -1, so 200 sorts ahead.
                value = getLastModified() < obj.getLastModified() ? 1 : (getLastModified() > obj.getLastModified() ? -1 : 0);
                break;
            }
            case 1020: {
                value = getLastModified() < obj.getLastModified() ? -1 : (getLastModified() > obj.getLastModified() ? 1 : 0);
                break;
            }
        }

        return value;
    }

    @Override
    public String getTitle() {
        // Never returns null, so the collator in compareBy receives an empty string for a missing
        // title.
        return title == null ? "" : title;
    }

    public String getDateString(Context context) {
        // Divides by 1000 before formatting, so 1700000 is passed on as 1700.
        return DataUtils.formatTime(context, lastModified / 1000L);
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public int getOrder() {
        // A non-positive order falls back to 500, so order 0 gives 500.
        return order > 0 ? order : 500;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int compareTo(IDataItem other) {
        return compare(other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getSizeString() {
        // Integer division by 1024 rounds down, so 2047 becomes 1 and anything below 1024 becomes
        // 0.
        return DataUtils.formatSize((size / 1024L));
    }

    public String getPackageName() {
        return packageName;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(size);
        dest.writeLong(lastModified);
        dest.writeString(packageName);
        // this.flags is needed because the parameter named flags shadows the field.
        dest.writeInt(this.flags);
    }

    public static final Parcelable.Creator<ApkItem> CREATOR = new Parcelable.Creator<ApkItem>() {
        @Override
        public ApkItem createFromParcel(Parcel in) {
            return new ApkItem(in);
        }

        @Override
        public ApkItem[] newArray(int size) {
            return new ApkItem[size];
        }
    };
}
