/*
 * Stand-in for the data binding runtime (androidx.databinding), which no registry serves.
 * Base of the app's data-binding classes: it collects the views of an inflated layout into the
 * slots a binding's constructor reads, creates the bindings of included layouts through the
 * mapper, and runs a binding's pending work now or on the main thread's next turn.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
    private static final String LAYOUT_TAG_PREFIX = "layout/";
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final View root;
    /** The binding whose layout includes this one; it drives this binding's updates. */
    private ViewDataBinding containingBinding;
    private boolean rebindPending;
    private boolean executing;

    /**
     * Runs the work even when the root is not attached to a window; the library's rebind task then
     * waits for the root to be attached.
     */
    private final Runnable rebindTask = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                rebindPending = false;
            }
            executePendingBindings();
        }
    };

    /**
     * The app's layouts use no binding adapters and no observable fields, so the component and the
     * count of observed fields need no keeping here; mapBindings gets the component itself.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /** Marks every expression of this binding (and of its included bindings) as needing a run. */
    public abstract void invalidateAll();

    /** True while this binding or one of its included bindings has work not yet run. */
    public abstract boolean hasPendingBindings();

    /** Runs the binding's work; called only through executePendingBindings/executeBindingsOn. */
    protected abstract void executeBindings();

    /** Sets a layout variable; false when the layout has no variable with that id. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Reports a change of an observed field; true when the binding must run again. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Runs the pending work now, on the calling thread. */
    public void executePendingBindings() {
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
        } else {
            runPendingBindings();
        }
    }

    /** Lets a binding run the pending work of one of its included bindings. */
    protected static void executeBindingsOn(ViewDataBinding other) {
        other.runPendingBindings();
    }

    private void runPendingBindings() {
        if (executing) {
            // Asked again while running: run once more afterwards instead of recursing.
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    /**
     * Schedules the pending work for the main thread's next turn. An included binding leaves the
     * scheduling to the binding that contains it, which runs it with its own work.
     */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        // This posts a plain message to the main looper, whereas the library posts a Choreographer
        // frame callback on API 16 and later, which runs the work at the next frame.
        MAIN_HANDLER.post(rebindTask);
    }

    /** Records that child is the binding of a layout included in this binding's layout. */
    protected void setContainedBinding(ViewDataBinding child) {
        if (child != null) {
            child.containingBinding = this;
        }
    }

    /**
     * Keeps this binding on its root view. The constructors have cleared the root's layout tag
     * before this, so the plain tag is free; mapBindings uses it to skip views already bound.
     */
    protected void setRootTag(View view) {
        // The library stores the binding under a tag key of its own and leaves the plain tag to
        // the app; here the binding replaces the plain tag.
        view.setTag(this);
    }

    /**
     * Walks the view tree under root and returns numBindings slots: slot 0 is the root (tagged
     * "layout/<name>_0"), a view tagged "binding_N" goes into slot N, a view whose id is a key of
     * viewsWithIds goes into that key's slot, and the root of an included layout (listed in
     * includes for the slot of its parent view) is replaced by its binding, made by the mapper.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        collectViews(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void collectViews(DataBindingComponent bindingComponent, View view, Object[] bindings,
                                     IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        if (tag instanceof ViewDataBinding) {
            // Already the root of a binding of its own.
            return;
        }
        int index = -1;
        if (tag instanceof String) {
            String text = (String) tag;
            // Only layout/ with _0 marks the root here; the library accepts any tag starting with
            // layout, such as layout-land/, with any numeric suffix.
            if (isRoot && text.startsWith(LAYOUT_TAG_PREFIX) && text.endsWith("_0")) {
                index = 0;
            } else if (text.startsWith(BINDING_TAG_PREFIX)) {
                index = Integer.parseInt(text.substring(BINDING_TAG_PREFIX.length()));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (index >= 0 && bindInclude(bindingComponent, child, bindings, includes, index)) {
                continue;
            }
            collectViews(bindingComponent, child, bindings, includes, viewsWithIds, false);
        }
    }

    /**
     * If child is the root of a layout included in the view at parentIndex, puts the binding of
     * that layout into the first free slot listed for it and returns true.
     */
    private static boolean bindInclude(DataBindingComponent bindingComponent, View child, Object[] bindings,
                                       IncludedLayouts includes, int parentIndex) {
        if (includes == null || includes.layouts[parentIndex] == null) {
            return false;
        }
        Object tag = child.getTag();
        // This accepts only layout/ tags and single-view includes; the library also accepts
        // qualified folders such as layout-land/ and binds included merge layouts whose roots span
        // several children.
        if (!(tag instanceof String) || !((String) tag).startsWith(LAYOUT_TAG_PREFIX)) {
            return false;
        }
        String name = ((String) tag).substring(LAYOUT_TAG_PREFIX.length());
        String[] layouts = includes.layouts[parentIndex];
        for (int k = 0; k < layouts.length; k++) {
            int slot = includes.indexes[parentIndex][k];
            if (name.equals(layouts[k] + "_0") && bindings[slot] == null) {
                bindings[slot] = DataBindingUtil.bind(bindingComponent, child, includes.layoutIds[parentIndex][k]);
                return true;
            }
        }
        return false;
    }

    /** Which layouts are included in which slot's view, and the slots their bindings go into. */
    protected static class IncludedLayouts {
        private final String[][] layouts;
        private final int[][] indexes;
        private final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        /**
         * The view in slot index holds includes of the named layouts (resource ids layoutIds);
         * their bindings go into the slots indexes, in the same order.
         */
        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
