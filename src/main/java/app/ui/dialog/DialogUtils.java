/*
 * Reads the four dialog insets from styled attributes, with dimension resources as fallbacks, and
 * turns them into a physical left/top/right/bottom Rect. Also wraps a drawable in an InsetDrawable
 * using such a Rect. DialogBuilder calls createInsets in its constructor and createInsetDrawable
 * when it builds the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import com.google.android.material.internal.ThemeEnforcement;

import app.resources2.DimenIds;
import app.resources2.ResourceIds;

public class DialogUtils {

    public static Rect createInsets(Context context, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(context,
                null, ResourceIds.dialogAttrs, defStyleAttr, defStyleRes);

        // Each inset falls back to its own dimension resource when the dialog style leaves that
        // attribute unset.
        int insetStart = typedArray.getDimensionPixelSize(
                ResourceIds.insetStartIndex,
                context.getResources().getDimensionPixelSize(DimenIds.defaultInsetStart));

        int insetTop = typedArray.getDimensionPixelSize(
                ResourceIds.insetTopIndex,
                context.getResources().getDimensionPixelSize(DimenIds.defaultInsetTop));

        int insetEnd = typedArray.getDimensionPixelSize(
                ResourceIds.insetEndIndex,
                context.getResources().getDimensionPixelSize(DimenIds.defaultInsetEnd));

        int insetBottom = typedArray.getDimensionPixelSize(
                ResourceIds.insetBottomIndex,
                context.getResources().getDimensionPixelSize(DimenIds.defaultInsetBottom));

        typedArray.recycle();

        // Right-to-left layouts swap the start and end insets
        if (context.getResources().getConfiguration().getLayoutDirection() == 1) {
            // For example, with start 16 and end 24 in a right-to-left layout, left becomes 24 and
            // right becomes 16.
            int left = insetEnd;
            insetEnd = insetStart;
            insetStart = left;
        }

        // Rect takes left, top, right, bottom, so from here on start and end mean physical sides,
        // not layout-relative ones.
        return new Rect(insetStart, insetTop, insetEnd, insetBottom);
    }

    public static InsetDrawable createInsetDrawable(Drawable drawable, Rect insets) {
        // The wrapped drawable is drawn shrunk by each Rect field on its matching side.
        return new InsetDrawable(drawable, insets.left, insets.top, insets.right, insets.bottom);
    }
}
