/*
 * Applies theme colors to two views that an activity finds by fixed ids. The bordered container
 * gets a 2 dp stroke, colored from the border attribute, on the GradientDrawable inside its
 * background; the background view is filled with the background attribute color. Both colors come
 * from resolveThemeColor. A missing view, or a background with no GradientDrawable, leaves things
 * unchanged.
 */
package app.util;

import app.res.AttrIds;

import app.res.ViewIds;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

public class ThemeDrawableUtils {
    public static void applyBorderStroke(Activity activity) {
        View container = activity.findViewById(ViewIds.borderedContainer);
        if (container == null) {
            return;
        }
        Drawable background = container.getBackground();
        GradientDrawable gradient = null;
        if (background != null) {
            // mutate gives this view its own drawable state, so the stroke does not spread to
            // other views sharing the same drawable resource.
            gradient = findGradientDrawable(background.mutate());
        }
        if (gradient == null) {
            return;
        }
        // The 2 dp width is converted to pixels and rounded, e.g. 6 px at a density of 3.0.
        gradient.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, activity.getResources().getDisplayMetrics())), resolveThemeColor(activity, AttrIds.borderColor));
        // Redraws the container so the new stroke shows at once.
        container.invalidate();
    }

    public static void applyThemeBackground(Activity activity) {
        View background = activity.findViewById(ViewIds.backgroundView);
        if (background == null) {
            return;
        }
        background.setBackgroundColor(resolveThemeColor(activity, AttrIds.backgroundColor));
    }

    // Searches layer and inset drawables for the first GradientDrawable.
    private static GradientDrawable findGradientDrawable(Drawable drawable) {
        if (drawable instanceof GradientDrawable) {
            return (GradientDrawable) drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // Searches depth first through layers in index order, and the first match wins;
            // drawable types other than those handled give null.
            for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
                GradientDrawable found = findGradientDrawable(layerDrawable.getDrawable(i));
                if (found != null) {
                    return found;
                }
            }
        }
        if (drawable instanceof InsetDrawable) {
            return findGradientDrawable(((InsetDrawable) drawable).getDrawable());
        }
        return null;
    }

    /**
     * The attribute is resolved in a ContextThemeWrapper that overlays the theme from
     * AppUtils.getChosenThemeRes on the activity theme.
     */
    private static int resolveThemeColor(Activity activity, int attr) {
        return AppUtils.getColorFromAttr(new ContextThemeWrapper(activity, AppUtils.getChosenThemeRes(activity)), attr);
    }
}
