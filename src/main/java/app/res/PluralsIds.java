/*
 * Copies quantity-string ids out of R; each is read with a count, so the wording follows the
 * number of items.
 */
package app.res;

import com.jallevia.myapk.fwa.R;

/** Ids of the app's quantity strings. */
public final class PluralsIds {
    public static final int deleteConfirm = R.plurals.deleteConfirm;
    public static final int deletedCount = R.plurals.deletedCount;
    public static final int found_items_count = R.plurals.found_items_count;
    public static final int renamed = R.plurals.renamed;
    public static final int renamedCount = R.plurals.renamedCount;
}
