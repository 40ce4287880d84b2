/*
 * Stand-in for the data binding runtime (androidx.databinding), which no registry serves.
 * Inflates a data-binding layout and asks the app's mapper for the binding of its root.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper MAPPER = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    /** Sets the layout as the activity's content and returns its binding. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = content.getChildCount();
        if (count == 1) {
            return (T) bind(null, content.getChildAt(0), layoutId);
        }
        View[] roots = new View[count];
        for (int i = 0; i < count; i++) {
            roots[i] = content.getChildAt(i);
        }
        return (T) MAPPER.getDataBinder(null, roots, layoutId);
    }

    /** The binding of an inflated layout whose root is root, made by the mapper. */
    static ViewDataBinding bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return MAPPER.getDataBinder(bindingComponent, root, layoutId);
    }
}
