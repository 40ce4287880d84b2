/*
 * Builds the concrete binding for one layout. The public constructor lets
 * ViewDataBinding.mapBindings walk the inflated hierarchy into a 77-slot array, using the static
 * id table for views with ids and the include table for the nested loading layout. The private
 * constructor then casts slots into the base class fields. The layout has no variables or
 * observable fields, so the only binding work is keeping a dirty flag and forwarding invalidation
 * and execution to the included loading binding.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jallevia.myapk.fwa.view.MyTextView;
import com.zipoapps.ads.banner.PhShimmerBannerAdView;

import app.res.LayoutIds;
import app.res.ViewIds;

public class MainLayoutBinding extends BaseLayoutBinding {

    /**
     * Describes the single include: the view in slot 1 contains a layout_loading include, whose
     * binding is stored in slot 2.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps each view id to its slot in the bindings array; for example, ViewIds.adBannerView lands
     * in slot 76. These slots must agree with the indices read back in the private constructor.
     */
    private static final SparseIntArray viewIdMap;
    /**
     * Starts with every bit set, so the binding counts as pending until invalidateAll sets it to 1
     * and executeBindings clears it.
     */
    private long dirtyFlags = -1;

    static {
        // Sized to 77, the same count passed to mapBindings, so slots 0 to 76 are valid.
        includedLayouts = new ViewDataBinding.IncludedLayouts(77);
        // The include sits inside the view in slot 1 (frameBottom), and its binding is resolved
        // through LayoutIds.layout_loading.
        includedLayouts.setIncludes(1, new String[]{"layout_loading"}, new int[]{2}, new int[]{LayoutIds.layout_loading});
        viewIdMap = new SparseIntArray();
        // Slots 0 to 2 are taken by the two frames and the include, so id-mapped views start at
        // slot 3.
        viewIdMap.put(ViewIds.scrollView, 3);
        viewIdMap.put(ViewIds.linearLayoutFirst, 4);
        viewIdMap.put(ViewIds.appIcon, 5);
        viewIdMap.put(ViewIds.labelSixteen, 6);
        viewIdMap.put(ViewIds.titleText, 7);
        viewIdMap.put(ViewIds.checksumButton, 8);
        viewIdMap.put(ViewIds.linearLayoutSecond, 9);
        viewIdMap.put(ViewIds.cardTwelfth, 10);
        viewIdMap.put(ViewIds.valueTextSix, 11);
        viewIdMap.put(ViewIds.valueTextOne, 12);
        viewIdMap.put(ViewIds.valueTextEight, 13);
        viewIdMap.put(ViewIds.valueTextTwo, 14);
        viewIdMap.put(ViewIds.valueTextSeven, 15);
        viewIdMap.put(ViewIds.valueTextFour, 16);
        viewIdMap.put(ViewIds.valueTextFive, 17);
        viewIdMap.put(ViewIds.valueTextThree, 18);
        viewIdMap.put(ViewIds.labelTwentyEight, 19);
        viewIdMap.put(ViewIds.labelTwentyNine, 20);
        viewIdMap.put(ViewIds.checksumProgress, 21);
        viewIdMap.put(ViewIds.cardSecond, 22);
        viewIdMap.put(ViewIds.labelThirty, 23);
        viewIdMap.put(ViewIds.labelEight, 24);
        viewIdMap.put(ViewIds.footerTextTwo, 25);
        viewIdMap.put(ViewIds.labelTwentySeven, 26);
        viewIdMap.put(ViewIds.spaceThird, 27);
        viewIdMap.put(ViewIds.labelNineteen, 28);
        viewIdMap.put(ViewIds.labelTwentySix, 29);
        viewIdMap.put(ViewIds.labelFourteen, 30);
        viewIdMap.put(ViewIds.spaceSecond, 31);
        viewIdMap.put(ViewIds.footerTextOne, 32);
        viewIdMap.put(ViewIds.labelThirtyOne, 33);
        viewIdMap.put(ViewIds.spaceFirst, 34);
        viewIdMap.put(ViewIds.labelTen, 35);
        viewIdMap.put(ViewIds.labelNine, 36);
        viewIdMap.put(ViewIds.labelSeven, 37);
        viewIdMap.put(ViewIds.labelTwelve, 38);
        viewIdMap.put(ViewIds.labelThree, 39);
        viewIdMap.put(ViewIds.labelFive, 40);
        viewIdMap.put(ViewIds.labelTwentyFive, 41);
        viewIdMap.put(ViewIds.labelTwentyThree, 42);
        viewIdMap.put(ViewIds.labelSeventeen, 43);
        viewIdMap.put(ViewIds.cardEighth, 44);
        viewIdMap.put(ViewIds.labelThirtyThree, 45);
        viewIdMap.put(ViewIds.packageNameText, 46);
        viewIdMap.put(ViewIds.cardFirst, 47);
        viewIdMap.put(ViewIds.labelOne, 48);
        viewIdMap.put(ViewIds.labelTwo, 49);
        viewIdMap.put(ViewIds.cardEleventh, 50);
        viewIdMap.put(ViewIds.labelThirtySix, 51);
        viewIdMap.put(ViewIds.labelTwentyTwo, 52);
        viewIdMap.put(ViewIds.cardTenth, 53);
        viewIdMap.put(ViewIds.labelThirtyFive, 54);
        viewIdMap.put(ViewIds.labelFour, 55);
        viewIdMap.put(ViewIds.cardNinth, 56);
        viewIdMap.put(ViewIds.labelThirtyFour, 57);
        viewIdMap.put(ViewIds.folderPathText, 58);
        viewIdMap.put(ViewIds.cardFourth, 59);
        viewIdMap.put(ViewIds.labelSix, 60);
        viewIdMap.put(ViewIds.cardSixth, 61);
        viewIdMap.put(ViewIds.labelEleven, 62);
        viewIdMap.put(ViewIds.cardSeventh, 63);
        viewIdMap.put(ViewIds.labelThirtyTwo, 64);
        viewIdMap.put(ViewIds.labelThirteen, 65);
        viewIdMap.put(ViewIds.cardFifth, 66);
        viewIdMap.put(ViewIds.labelEighteen, 67);
        viewIdMap.put(ViewIds.progressBarFirst, 68);
        viewIdMap.put(ViewIds.cardThird, 69);
        viewIdMap.put(ViewIds.summaryText, 70);
        viewIdMap.put(ViewIds.labelTwentyFour, 71);
        viewIdMap.put(ViewIds.labelFifteen, 72);
        viewIdMap.put(ViewIds.backButton, 73);
        viewIdMap.put(ViewIds.actionButtonTwo, 74);
        viewIdMap.put(ViewIds.optionButton, 75);
        viewIdMap.put(ViewIds.adBannerView, 76);

    }

    /**
     * Binding of the included layout, taken from slot 2 and driven by this binding's invalidate
     * and execute calls.
     */
    private final LoadingLayoutBinding layoutLoading;
    private final FrameLayout frameTop;
    private final FrameLayout frameBottom;

    /**
     * mapBindings fills an array of 77 slots that the private constructor consumes, so both must
     * use the same count.
     */
    public MainLayoutBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 77, includedLayouts, viewIdMap));
    }

    /**
     * Each cast is fixed to a slot. For example, slot 8 (id checksumButton) becomes
     * secondTitleText and slot 73 (id backButton) becomes actionButtonOne. A view of another type
     * in a slot throws ClassCastException here.
     */
    private MainLayoutBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Passes 0 local fields because the layout observes nothing, which is why onFieldChange
        // has nothing to handle.
        super(component, root, 0, (PhShimmerBannerAdView) bindings[76], (CardView) bindings[47], (CardView) bindings[22],
                (CardView) bindings[69], (CardView) bindings[59], (CardView) bindings[66], (CardView) bindings[61],
                (CardView) bindings[63], (CardView) bindings[44], (CardView) bindings[56], (CardView) bindings[53],
                (CardView) bindings[50], (CardView) bindings[10], (AppCompatImageButton) bindings[75],
                (ImageButton) bindings[73], (ImageButton) bindings[74], (ImageView) bindings[5],
                (LinearLayout) bindings[4], (LinearLayout) bindings[9], (ProgressBar) bindings[68],
                (ProgressBar) bindings[21], (NestedScrollView) bindings[3], (Space) bindings[34],
                (Space) bindings[31], (Space) bindings[27], (TextView) bindings[48],
                (TextView) bindings[49], (TextView) bindings[39], (TextView) bindings[55],
                (TextView) bindings[40], (TextView) bindings[60], (TextView) bindings[37],
                (TextView) bindings[24], (TextView) bindings[36], (TextView) bindings[35],
                (TextView) bindings[62], (TextView) bindings[38], (TextView) bindings[65],
                (TextView) bindings[30], (TextView) bindings[72], (TextView) bindings[6],
                (TextView) bindings[43], (TextView) bindings[67], (TextView) bindings[28],
                (TextView) bindings[46], (TextView) bindings[58], (TextView) bindings[52],
                (TextView) bindings[42], (TextView) bindings[71], (TextView) bindings[41],
                (TextView) bindings[29], (TextView) bindings[26], (MyTextView) bindings[7],
                (TextView) bindings[19], (TextView) bindings[20], (MyTextView) bindings[8],
                (TextView) bindings[23], (TextView) bindings[33], (TextView) bindings[64],
                (TextView) bindings[45], (TextView) bindings[57], (TextView) bindings[54],
                (TextView) bindings[51], (MyTextView) bindings[12], (MyTextView) bindings[14],
                (MyTextView) bindings[18], (MyTextView) bindings[16], (MyTextView) bindings[17],
                (MyTextView) bindings[11], (MyTextView) bindings[15], (MyTextView) bindings[13],
                (AppCompatTextView) bindings[70], (TextView) bindings[32], (TextView) bindings[25]);

        this.frameTop = (FrameLayout) bindings[0];
        // Clears the tag that data binding placed on the view during mapping, leaving the tag
        // free.
        this.frameTop.setTag(null);
        this.frameBottom = (FrameLayout) bindings[1];
        this.frameBottom.setTag(null);
        this.layoutLoading = (LoadingLayoutBinding) bindings[2];
        // Registers the included binding as contained by this one.
        setContainedBinding(this.layoutLoading);

        // Tags the root with this binding so it can later be found from the view.
        setRootTag(root);
        // Marks the binding dirty, invalidates the included loading binding and requests the first
        // rebind.
        invalidateAll();
    }

    /**
     * Returns false for any id, meaning no variable was accepted.
     */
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
     * Resets the flags under the lock before doing any work. An invalidateAll that arrives during
     * execution sets them again and is not lost. The only work is running the included binding's
     * pending bindings.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.layoutLoading);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock. Pending work in the included binding also makes this binding
        // pending.
        if (this.layoutLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Written under the same monitor that executeBindings uses to reset the flag.
            dirtyFlags = 1;
        }
        // Invalidates the included binding before requestRebind, so the next executeBindings finds
        // it dirty too.
        this.layoutLoading.invalidateAll();
        requestRebind();
    }
}
