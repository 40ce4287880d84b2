/*
 * Contract for list entries exposing title, subtitle, checked state and order, and requiring them
 * to be parcelable and comparable.
 */
package com.jallevia.myapk.fwa.adapter.item;

import android.os.Parcelable;

public interface IDataItem extends Parcelable, Comparable<IDataItem> {
    String getTitle();

    void setChecked(boolean checked);

    String getSubtitle();

    int getOrder();

    boolean isChecked();
}
