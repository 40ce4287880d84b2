/*
 * Data-binding class for a screen whose root LinearLayout holds a content FrameLayout that
 * includes a layout_loading sub-layout, plus views mapped to slots 3 through 76: an app bar, a
 * back button, icons, labels, summary and detail texts, horizontal scroll views, a progress bar
 * and an ad banner. The public constructor calls ViewDataBinding.mapBindings to walk the root and
 * fill a 77-slot array using INCLUDES and SPARSE_VIEW_IDS. The private constructor then casts
 * those slots and hands them to LegacyBindingBase. The layout declares no variables or observable
 * fields, so binding work is just a dirty-flag word for this class plus delegation to the included
 * layoutLoading binding.
 */
package app.binding;

import app.res.ViewIds;

import app.res.LayoutIds;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallevia.myapk.fwa.view.MyHorScrollView;
import com.google.android.material.appbar.AppBarLayout;
import com.zipoapps.ads.banner.PhShimmerBannerAdView;

public class MainScreenBinding extends LegacyBindingBase {
    /**
     * The include table has 77 slots in total; slot 1 (the content frame) contains the
     * layout_loading layout, whose binding is placed in slot 2.
     */
    @SuppressWarnings("unused")
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES;

    static {
        INCLUDES = new androidx.databinding.ViewDataBinding.IncludedLayouts(77);
        INCLUDES.setIncludes(1, new String[]{"layout_loading"}, new int[]{2}, new int[]{LayoutIds.layout_loading});
    }
    /**
     * Maps each id-identified view to its slot in the bindings array, covering slots 3 to 76.
     * Slots 0 and 1 are the root and the content frame, which the constructor later untags, and
     * slot 2 comes from the include.
     */
    @SuppressWarnings("unused")
    private static final SparseIntArray SPARSE_VIEW_IDS = new SparseIntArray();
    /**
     * Starts with every bit set. The constructor's invalidateAll then sets it to 0x2, and only
     * executeBindings sets it to zero.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final FrameLayout contentFrame;

    static {
        SPARSE_VIEW_IDS.put(ViewIds.app_bar, 3);
        SPARSE_VIEW_IDS.put(ViewIds.back_button, 4);
        SPARSE_VIEW_IDS.put(ViewIds.toolbar_title, 5);
        SPARSE_VIEW_IDS.put(ViewIds.primary_icon, 6);
        SPARSE_VIEW_IDS.put(ViewIds.primary_label, 7);
        SPARSE_VIEW_IDS.put(ViewIds.secondary_icon, 8);
        SPARSE_VIEW_IDS.put(ViewIds.secondary_label, 9);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_1, 10);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_2, 11);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_3, 12);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_4, 13);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_5, 14);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_6, 15);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_7, 16);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_8, 17);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_9, 18);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_10, 19);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_11, 20);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_12, 21);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_13, 22);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_14, 23);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_15, 24);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_16, 25);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_17, 26);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_18, 27);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_19, 28);
        SPARSE_VIEW_IDS.put(ViewIds.summary_text_20, 29);
        SPARSE_VIEW_IDS.put(ViewIds.progress_bar, 30);
        SPARSE_VIEW_IDS.put(ViewIds.details_layout, 31);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_1, 32);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_1, 33);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_2, 34);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_2, 35);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_3, 36);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_4, 37);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_3, 38);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_5, 39);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_4, 40);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_6, 41);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_7, 42);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_5, 43);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_8, 44);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_6, 45);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_9, 46);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_10, 47);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_7, 48);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_11, 49);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_8, 50);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_12, 51);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_13, 52);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_9, 53);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_14, 54);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_10, 55);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_15, 56);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_16, 57);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_11, 58);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_17, 59);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_12, 60);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_18, 61);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_19, 62);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_13, 63);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_20, 64);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_14, 65);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_21, 66);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_15, 67);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_22, 68);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_16, 69);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_23, 70);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_24, 71);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_17, 72);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_25, 73);
        SPARSE_VIEW_IDS.put(ViewIds.detail_scroll_18, 74);
        SPARSE_VIEW_IDS.put(ViewIds.detail_text_26, 75);
        SPARSE_VIEW_IDS.put(ViewIds.banner_ad, 76);
    }

    /**
     * The 77 passed to mapBindings must match the slot count in INCLUDES, because the private
     * constructor reads indices up to 76.
     */
    public MainScreenBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 77, INCLUDES, SPARSE_VIEW_IDS));
    }

    private MainScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // Passes 1 as the local field count and each slot cast to the type its view has in the
        // layout; a slot whose view has a different type throws ClassCastException. The argument
        // order is fixed by the superclass constructor's parameter list, not by slot number.
        super(bindingComponent, root, 1
                , (AppBarLayout) bindings[3]
                , (PhShimmerBannerAdView) bindings[76]
                , (MyHorScrollView) bindings[45]
                , (MyHorScrollView) bindings[43]
                , (MyHorScrollView) bindings[34]
                , (MyHorScrollView) bindings[32]
                , (MyHorScrollView) bindings[65]
                , (MyHorScrollView) bindings[63]
                , (MyHorScrollView) bindings[69]
                , (MyHorScrollView) bindings[67]
                , (MyHorScrollView) bindings[40]
                , (MyHorScrollView) bindings[38]
                , (MyHorScrollView) bindings[60]
                , (MyHorScrollView) bindings[58]
                , (MyHorScrollView) bindings[50]
                , (MyHorScrollView) bindings[48]
                , (MyHorScrollView) bindings[55]
                , (MyHorScrollView) bindings[53]
                , (MyHorScrollView) bindings[74]
                , (MyHorScrollView) bindings[72]
                , (ImageButton) bindings[4]
                , (ImageView) bindings[8]
                , (ImageView) bindings[6]
                , (LinearLayout) bindings[31]
                , (LoadingLayoutBinding) bindings[2]
                , (ProgressBar) bindings[30]
                , (TextView) bindings[46]
                , (TextView) bindings[44]
                , (TextView) bindings[42]
                , (TextView) bindings[5]
                , (TextView) bindings[21]
                , (TextView) bindings[20]
                , (TextView) bindings[15]
                , (TextView) bindings[14]
                , (TextView) bindings[18]
                , (TextView) bindings[17]
                , (TextView) bindings[12]
                , (TextView) bindings[11]
                , (TextView) bindings[10]
                , (TextView) bindings[29]
                , (TextView) bindings[35]
                , (TextView) bindings[33]
                , (TextView) bindings[28]
                , (TextView) bindings[66]
                , (TextView) bindings[64]
                , (TextView) bindings[62]
                , (TextView) bindings[24]
                , (TextView) bindings[23]
                , (TextView) bindings[22]
                , (TextView) bindings[9]
                , (TextView) bindings[7]
                , (TextView) bindings[70]
                , (TextView) bindings[68]
                , (TextView) bindings[41]
                , (TextView) bindings[39]
                , (TextView) bindings[37]
                , (TextView) bindings[36]
                , (TextView) bindings[61]
                , (TextView) bindings[59]
                , (TextView) bindings[57]
                , (TextView) bindings[51]
                , (TextView) bindings[49]
                , (TextView) bindings[47]
                , (TextView) bindings[56]
                , (TextView) bindings[54]
                , (TextView) bindings[52]
                , (TextView) bindings[75]
                , (TextView) bindings[73]
                , (TextView) bindings[71]
                , (TextView) bindings[19]
                , (TextView) bindings[27]
                , (TextView) bindings[26]
                , (TextView) bindings[25]
                , (TextView) bindings[16]
                , (TextView) bindings[13]
        );
        // Makes this binding the container of layoutLoading, which must already be assigned when
        // this line runs.
        setContainedBinding(layoutLoading);
        this.rootLayout = (LinearLayout) bindings[0];
        // mapBindings finds these views through their tags, so the tags are cleared once the views
        // are captured.
        this.rootLayout.setTag(null);
        this.contentFrame = (FrameLayout) bindings[1];
        this.contentFrame.setTag(null);
        // Stores this binding on the root view so the data-binding library can later retrieve it
        // from that view.
        setRootTag(root);
        // Must run after every field is assigned, because it touches layoutLoading and schedules a
        // rebind.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered.
        return false;
    }

    /**
     * Clears the flag under the same lock that invalidateAll and hasPendingBindings use, then runs
     * the included binding outside the lock. With no variables declared, there is nothing else to
     * apply.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        androidx.databinding.ViewDataBinding.executeBindingsOn(layoutLoading);
    }

    /**
     * Returns true while this class's flag is nonzero; once the flag is cleared, the answer
     * depends on layoutLoading alone.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return layoutLoading.hasPendingBindings();
    }

    /**
     * Marks this binding and the included one dirty, then asks the library to schedule
     * executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        layoutLoading.invalidateAll();
        requestRebind();
    }
}
