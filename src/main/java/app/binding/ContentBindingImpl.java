/*
 * Binds one inflated layout tree. A static table gives each view a slot in an 82-entry array, and
 * the public constructor has mapBindings fill that array from the root view. The private
 * constructor then hands slots 2 to 81 to LayoutBindingBase and keeps slots 0 and 1 for itself.
 * The one included layout, bound as a LoadingLayoutBinding in slot 2, is registered as a contained
 * binding, and invalidateAll, hasPendingBindings and executeBindings each pass work on to it. The
 * only state shared between those three methods is mDirtyFlags, guarded by synchronized(this); the
 * layout has no variables or observed fields, so a rebind does no work of its own.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * A new instance ends construction with mDirtyFlags at 0x2, set by invalidateAll, so it reports
 * pending bindings until its first executeBindings pass clears the flags.
 */
public class ContentBindingImpl extends LayoutBindingBase {

    /**
     * Built once in the static block, shared by every instance and read by mapBindings in the
     * public constructor.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Slots 3 to 81 come from this table, one per entry; slots 0, 1 and 2 are not listed here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // maps view ids to their slot in the bindings array
    static {
        // 82 is the total slot count, indexes 0 to 81, and is kept equal to the size passed to
        // mapBindings in the public constructor; adding a view means raising both.
        sIncludes = new IncludedLayouts(82);
        // Records the single include: the view in slot 1 holds the layout tagged "layout_loading",
        // inflated from LayoutIds.layout_loading, whose binding is stored in slot 2.
        sIncludes.setIncludes(1
                            , new String[] {"layout_loading"}
                            , new int[] {2}
                            , new int[] {LayoutIds.layout_loading});
        sViewsWithIds = new SparseIntArray();
        // Numbering starts at 3 because slots 0 to 2 are already taken. The private constructor
        // reads each slot by its number, so renumbering an entry here without changing the
        // matching cast hands the wrong view to the base class. If the two types differ,
        // construction fails with a ClassCastException instead.
        sViewsWithIds.put(ViewIds.wdContainer, 3);
        sViewsWithIds.put(ViewIds.conBtn, 4);
        sViewsWithIds.put(ViewIds.tex8, 5);
        sViewsWithIds.put(ViewIds.infoBtn, 6);
        sViewsWithIds.put(ViewIds.checkinIcon, 7);
        sViewsWithIds.put(ViewIds.whoi10, 8);
        sViewsWithIds.put(ViewIds.mapIcon, 9);
        sViewsWithIds.put(ViewIds.whoi8, 10);
        sViewsWithIds.put(ViewIds.whoi19, 11);
        sViewsWithIds.put(ViewIds.logcatContainer, 12);
        sViewsWithIds.put(ViewIds.whoi18, 13);
        sViewsWithIds.put(ViewIds.whoi17, 14);
        sViewsWithIds.put(ViewIds.tex17, 15);
        sViewsWithIds.put(ViewIds.tex16, 16);
        sViewsWithIds.put(ViewIds.tex15, 17);
        sViewsWithIds.put(ViewIds.whoi36, 18);
        sViewsWithIds.put(ViewIds.tex12, 19);
        sViewsWithIds.put(ViewIds.tex11, 20);
        sViewsWithIds.put(ViewIds.whoi35, 21);
        sViewsWithIds.put(ViewIds.tex14, 22);
        sViewsWithIds.put(ViewIds.tex13, 23);
        sViewsWithIds.put(ViewIds.whoi32, 24);
        sViewsWithIds.put(ViewIds.tex10, 25);
        sViewsWithIds.put(ViewIds.tex9, 26);
        sViewsWithIds.put(ViewIds.whoi7, 27);
        sViewsWithIds.put(ViewIds.whoi6, 28);
        sViewsWithIds.put(ViewIds.whoi5, 29);
        sViewsWithIds.put(ViewIds.whoi34, 30);
        sViewsWithIds.put(ViewIds.whoi33, 31);
        sViewsWithIds.put(ViewIds.tex25, 32);
        sViewsWithIds.put(ViewIds.tex21, 33);
        sViewsWithIds.put(ViewIds.tex18, 34);
        sViewsWithIds.put(ViewIds.prgBar, 35);
        sViewsWithIds.put(ViewIds.icons, 36);
        sViewsWithIds.put(ViewIds.vgbr, 37);
        sViewsWithIds.put(ViewIds.tex20, 38);
        sViewsWithIds.put(ViewIds.vgbl, 39);
        sViewsWithIds.put(ViewIds.tex19, 40);
        sViewsWithIds.put(ViewIds.whoi16, 41);
        sViewsWithIds.put(ViewIds.whoi15, 42);
        sViewsWithIds.put(ViewIds.vgf5, 43);
        sViewsWithIds.put(ViewIds.whoi14, 44);
        sViewsWithIds.put(ViewIds.vgf4, 45);
        sViewsWithIds.put(ViewIds.whoi13, 46);
        sViewsWithIds.put(ViewIds.tex7, 47);
        sViewsWithIds.put(ViewIds.vgtr, 48);
        sViewsWithIds.put(ViewIds.tex6, 49);
        sViewsWithIds.put(ViewIds.vgtl, 50);
        sViewsWithIds.put(ViewIds.tex5, 51);
        sViewsWithIds.put(ViewIds.whoi25, 52);
        sViewsWithIds.put(ViewIds.vgh1, 53);
        sViewsWithIds.put(ViewIds.whoi24, 54);
        sViewsWithIds.put(ViewIds.vgh0, 55);
        sViewsWithIds.put(ViewIds.whoi23, 56);
        sViewsWithIds.put(ViewIds.whoi28, 57);
        sViewsWithIds.put(ViewIds.vgh3, 58);
        sViewsWithIds.put(ViewIds.whoi27, 59);
        sViewsWithIds.put(ViewIds.vgh2, 60);
        sViewsWithIds.put(ViewIds.whoi26, 61);
        sViewsWithIds.put(ViewIds.whoi22, 62);
        sViewsWithIds.put(ViewIds.vgf7, 63);
        sViewsWithIds.put(ViewIds.whoi21, 64);
        sViewsWithIds.put(ViewIds.vgf6, 65);
        sViewsWithIds.put(ViewIds.whoi20, 66);
        sViewsWithIds.put(ViewIds.tex24, 67);
        sViewsWithIds.put(ViewIds.vgf1, 68);
        sViewsWithIds.put(ViewIds.tex23, 69);
        sViewsWithIds.put(ViewIds.vgf0, 70);
        sViewsWithIds.put(ViewIds.tex22, 71);
        sViewsWithIds.put(ViewIds.vgf3, 72);
        sViewsWithIds.put(ViewIds.whoi12, 73);
        sViewsWithIds.put(ViewIds.vgf2, 74);
        sViewsWithIds.put(ViewIds.whoi11, 75);
        sViewsWithIds.put(ViewIds.whoi31, 76);
        sViewsWithIds.put(ViewIds.vgh5, 77);
        sViewsWithIds.put(ViewIds.whoi30, 78);
        sViewsWithIds.put(ViewIds.vgh4, 79);
        sViewsWithIds.put(ViewIds.whoi29, 80);
        // Slot 81 is the highest index, which is why the array has 82 entries.
        sViewsWithIds.put(ViewIds.adview, 81);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Slot 1, the view that setIncludes names as the parent of the included loading layout.
     */
    @NonNull
    private final FrameLayout mboundView1;

    /**
     * mapBindings runs inside the this(...) argument because Java requires the delegating call to
     * come first, so the slot array must exist before any constructor body runs. For the expected
     * tree, slot 3 then holds the view with ViewIds.wdContainer and slot 81 the one with
     * ViewIds.adview.
     */
    public ContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 82, sIncludes, sViewsWithIds));
    }
    /**
     * The casts must follow the base constructor's parameter order, not slot order. For example,
     * the first MyHorScrollView argument is horScrollView1, so it reads bindings[50], because
     * ViewIds.vgtl maps to 50.
     */
    private ContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count handed on to ViewDataBinding. The 80 casts that follow
        // cover slots 2 to 81, passed in the order LayoutBindingBase declares its fields: slot 3
        // first, then slot 81, with slot 2 going in as the LoadingLayoutBinding.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (com.zipoapps.ads.banner.PhShimmerBannerAdView) bindings[81]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[50]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[48]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[39]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[37]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[70]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[68]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[74]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[72]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[45]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[43]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[65]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[63]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[55]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[53]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[60]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[58]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[79]
            , (com.jallevia.myapk.fwa.view.MyHorScrollView) bindings[77]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[36]
            , (app.binding.LoadingLayoutBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ProgressBar) bindings[35]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[75]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[80]
            , (android.widget.TextView) bindings[78]
            , (android.widget.TextView) bindings[76]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            );
        // Registers layoutLoading as a child of this binding, so that it is driven together with this
        // one.
        setContainedBinding(this.layoutLoading);
        // LayoutBindingBase has no fields for slots 0 and 1, so they are held here, and each
        // view's tag is cleared once the view is stored.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Tags the root view with this binding, so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // Called last, after every final field is assigned, because invalidateAll dereferences
        // layoutLoading.
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x2 rather than adding to them; this is enough because any nonzero
     * value counts as pending. The flags are written before requestRebind so that the scheduled
     * pass finds work to do.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The included binding keeps its own flags, so it has to be invalidated separately;
        // setting mDirtyFlags alone would not mark it.
        layoutLoading.invalidateAll();
        requestRebind();
    }

    /**
     * Pending when this binding's flags are nonzero, or when the included binding still has work.
     * The lock is released before layoutLoading is asked.
     */
    @Override
    public boolean hasPendingBindings() {
        // The lock is held only for the read, so it cannot interleave with the writes in
        // invalidateAll or executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Every variableId gets false, which tells the caller the variable is not used by this layout.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    /**
     * Returning false reports that the change needs no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered.
        return false;
    }

    /**
     * Runs in the rebind pass that requestRebind schedules. The flags are cleared before the child
     * runs, so an invalidateAll that arrives meanwhile sets them again and is not lost.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The layout has no expressions of its own, so the included layout's bindings are the only
        // work done here.
        ViewDataBinding.executeBindingsOn(layoutLoading);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
