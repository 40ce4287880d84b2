/*
 * Holds one mutable static int, initialised to the toolbar view id from the generated R class.
 */
package app.res;

import com.jallevia.myapk.fwa.R;

public final class ResourceIds {
    public static int ownerTagId = R.id.id_toolbar;
}
