/*
 * Contract that every list row meets; isSelected defaults to false, so rows that track no
 * selection need not override it.
 */
package model

import android.os.Parcelable

/**
 * One row of a list adapter. The adapter picks the row's holder by [itemViewType]; rows can be
 * parcelled into intents and sorted.
 */
interface ListItem : Parcelable, Comparable<ListItem> {
    val title: String
    val desc: String
    val isHeader: Boolean
    val itemViewType: Int

    fun setSelected(selected: Boolean)

    fun isSelected(): Boolean = false
}
