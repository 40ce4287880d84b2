/*
 * Lets an item report whether it passes FilterItem lists keyed by integer.
 */
package com.jallevia.myapk.fwa.item;

import android.content.Context;
import android.util.SparseArray;

import java.util.List;

public interface ItemFilter {
    boolean matches(Context context, SparseArray<List<FilterItem>> filters);
}
