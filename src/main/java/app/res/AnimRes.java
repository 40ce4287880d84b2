/*
 * Exposes the resource id of the progress enter animation as a constant.
 */
package app.res;

import com.jallevia.myapk.fwa.R;

/** Ids of the app's animations. */
public final class AnimRes {
    public static final int progress_enter = R.anim.progress_enter;
}
