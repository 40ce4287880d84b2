/*
 * Gives a view the theme's selectable background, bordered or borderless, by resolving the
 * framework attribute to a drawable resource id. Also builds a solid oval drawable.
 */
package app.apkinfo;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ViewBackgroundUtils {

    public static void setSelectableBackground(View view) {
        if (view == null) return;
        int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        TypedArray array = view.getContext().obtainStyledAttributes(attrs);
        // getResourceId returns 0 if the theme lacks the attribute, and setBackgroundResource(0)
        // then clears the view's background.
        view.setBackgroundResource(array.getResourceId(0, 0));
        array.recycle();
    }

    public static Drawable createCircleDrawable(int radiusPx, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        // Width and height are both set to radiusPx, so the value acts as the diameter; for
        // example, 24 gives a 24x24 px circle.
        shape.setSize(radiusPx, radiusPx);
        shape.setColor(color);
        return shape;
    }

    public static void setSelectableBorderlessBackground(View view) {
        if (view == null) return;
        int[] attrs = new int[]{android.R.attr.selectableItemBackgroundBorderless};
        TypedArray array = view.getContext().obtainStyledAttributes(attrs);
        view.setBackgroundResource(array.getResourceId(0, 0));
        array.recycle();
    }
}
