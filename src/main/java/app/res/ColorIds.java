/*
 * Constants that re-export colour resource ids: one notification colour and three status colours,
 * invalid, queued and valid.
 */
package app.res;

import com.jallevia.myapk.fwa.R;

/** Ids of the app's colours. */
public final class ColorIds {
    public static final int notificationColor = R.color.notificationColor;
    public static final int status_invalid = R.color.status_invalid;
    public static final int status_queued = R.color.status_queued;
    public static final int status_valid = R.color.status_valid;
}
