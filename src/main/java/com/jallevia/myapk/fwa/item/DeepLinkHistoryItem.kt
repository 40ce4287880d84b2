/*
 * Represents one deep-link string and a mutable last-update timestamp as a list row, and lets it
 * pass through a Parcel or Java serialization. Equality and hashing use only data, so two entries
 * for the same link with different updatedDate values count as the same item in sets and maps.
 */
package com.jallevia.myapk.fwa.item

import android.os.Parcel
import android.os.Parcelable
import model.ListItem
import java.io.Serializable

class DeepLinkHistoryItem(val data: String, var updatedDate: Long) : ListItem, Serializable {
    /**
     * Reads data and then updatedDate, the same order writeToParcel writes them; a null string is
     * read back as empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readLong()) {
    }

    override val title: String
        get() = data
    override val desc: String
        get() = ""
    override val isHeader: Boolean
        get() = false
    override val itemViewType: Int
        get() = 1220

    override fun setSelected(selected: Boolean) {
    }

    override fun compareTo(other: ListItem): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeepLinkHistoryItem

        return data == other.data
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(data)
        dest.writeLong(updatedDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeepLinkHistoryItem> {
        override fun createFromParcel(parcel: Parcel): DeepLinkHistoryItem {
            return DeepLinkHistoryItem(parcel)
        }

        override fun newArray(size: Int): Array<DeepLinkHistoryItem?> {
            return arrayOfNulls(size)
        }
    }
}
