/*
 * Exposes the mipmap resource id of the large launcher icon as a constant.
 */
package app.res;

import com.jallevia.myapk.fwa.R;

/** Ids of the app's launcher icons. */
public final class MipmapIds {
    public static final int largeIcon = R.mipmap.large_icon;
}
