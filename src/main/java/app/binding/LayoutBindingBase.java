/*
 * Holds public, final references to the views of one layout so callers can reach them as typed
 * fields. A subclass resolves the views and passes them to the single constructor. That
 * constructor forwards the binding component, root and local field count to ViewDataBinding and
 * stores each remaining argument in the field of the same name. There are 80 view references: one
 * AppBarLayout, one PhShimmerBannerAdView, 18 MyHorScrollView, two ImageButton, two ImageView, two
 * LinearLayout, the LoadingLayoutBinding, one ProgressBar and 52 TextView. Field names do not
 * follow the layout's view ids, so ContentBindingImpl, for example, fills imageButton1 from
 * ViewIds.conBtn.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallevia.myapk.fwa.view.MyHorScrollView;
import com.google.android.material.appbar.AppBarLayout;
import com.zipoapps.ads.banner.PhShimmerBannerAdView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Declares only fields and a constructor; invalidateAll, executeBindings and the other rebind
 * steps are left to a subclass such as ContentBindingImpl.
 */
public abstract class LayoutBindingBase extends ViewDataBinding {
    /**
     * Filled in ContentBindingImpl from slot 3, the view with ViewIds.wdContainer, and is the
     * first argument after the local field count.
     */
    @NonNull
    public final AppBarLayout wdContainer;
    /**
     * Comes from the last slot, 81 (ViewIds.adview), in ContentBindingImpl, yet is passed second,
     * right after wdContainer.
     */
    @NonNull
    public final PhShimmerBannerAdView adview;
    /**
     * In ContentBindingImpl, horScrollView1 to horScrollView4 come from ViewIds.vgtl, vgtr, vgbl
     * and vgbr, horScrollView5 to horScrollView12 from vgf0 to vgf7, and horScrollView13 to
     * horScrollView18 from vgh0 to vgh5. For example, horScrollView5 reads slot 70, which is vgf0.
     */
    @NonNull
    public final MyHorScrollView horScrollView1;
    @NonNull
    public final MyHorScrollView horScrollView2;
    @NonNull
    public final MyHorScrollView horScrollView3;
    @NonNull
    public final MyHorScrollView horScrollView4;
    @NonNull
    public final MyHorScrollView horScrollView5;
    @NonNull
    public final MyHorScrollView horScrollView6;
    @NonNull
    public final MyHorScrollView horScrollView7;
    @NonNull
    public final MyHorScrollView horScrollView8;
    @NonNull
    public final MyHorScrollView horScrollView9;
    @NonNull
    public final MyHorScrollView horScrollView10;
    @NonNull
    public final MyHorScrollView horScrollView11;
    @NonNull
    public final MyHorScrollView horScrollView12;
    @NonNull
    public final MyHorScrollView horScrollView13;
    @NonNull
    public final MyHorScrollView horScrollView14;
    @NonNull
    public final MyHorScrollView horScrollView15;
    @NonNull
    public final MyHorScrollView horScrollView16;
    @NonNull
    public final MyHorScrollView horScrollView17;
    @NonNull
    public final MyHorScrollView horScrollView18;
    /**
     * Comes from ViewIds.conBtn, slot 4, in ContentBindingImpl.
     */
    @NonNull
    public final ImageButton imageButton1;
    /**
     * Comes from ViewIds.infoBtn, slot 6, not from an id that matches its name.
     */
    @NonNull
    public final ImageButton swapButton;
    /**
     * imageView1 takes ViewIds.mapIcon (slot 9) and imageView2 takes ViewIds.checkinIcon (slot 7),
     * so the numbering here does not follow slot order.
     */
    @NonNull
    public final ImageView imageView1;
    @NonNull
    public final ImageView imageView2;
    /**
     * Comes from ViewIds.icons, slot 36, in ContentBindingImpl.
     */
    @NonNull
    public final LinearLayout linearLayout1;
    /**
     * Holds the included layout's own binding rather than a View, taken from slot 2.
     * ContentBindingImpl registers it as a contained binding and calls it from invalidateAll,
     * hasPendingBindings and executeBindings, so it is needed before the subclass constructor
     * calls invalidateAll.
     */
    @NonNull
    public final LoadingLayoutBinding layoutLoading;
    /**
     * Comes from ViewIds.logcatContainer, slot 12, in ContentBindingImpl.
     */
    @NonNull
    public final LinearLayout linearLayout2;
    /**
     * Comes from ViewIds.prgBar, slot 35, in ContentBindingImpl.
     */
    @NonNull
    public final ProgressBar progressBar;
    /**
     * In ContentBindingImpl, textView1 to textView20 come from ViewIds.tex5 to tex24, so textViewN
     * reads texN+4; for example, textView4 is tex8 at slot 5.
     */
    @NonNull
    public final TextView textView1;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final TextView textView3;
    @NonNull
    public final TextView textView4;
    @NonNull
    public final TextView textView5;
    @NonNull
    public final TextView textView6;
    @NonNull
    public final TextView textView7;
    @NonNull
    public final TextView textView8;
    @NonNull
    public final TextView textView9;
    @NonNull
    public final TextView textView10;
    @NonNull
    public final TextView textView11;
    @NonNull
    public final TextView textView12;
    @NonNull
    public final TextView textView13;
    @NonNull
    public final TextView textView14;
    @NonNull
    public final TextView textView15;
    @NonNull
    public final TextView textView16;
    @NonNull
    public final TextView textView17;
    @NonNull
    public final TextView textView18;
    @NonNull
    public final TextView textView19;
    @NonNull
    public final TextView textView20;
    /**
     * From here to textView47 the source ids are whoi5 to whoi8 for textView21 to textView24,
     * whoi10 for textView25, then whoi11 to whoi32 for textView26 to textView47.
     */
    @NonNull
    public final TextView textView21;
    @NonNull
    public final TextView textView22;
    @NonNull
    public final TextView textView23;
    @NonNull
    public final TextView textView24;
    @NonNull
    public final TextView textView25;
    @NonNull
    public final TextView textView26;
    @NonNull
    public final TextView textView27;
    @NonNull
    public final TextView textView28;
    @NonNull
    public final TextView textView29;
    @NonNull
    public final TextView textView30;
    @NonNull
    public final TextView textView31;
    @NonNull
    public final TextView textView32;
    @NonNull
    public final TextView textView33;
    @NonNull
    public final TextView textView34;
    @NonNull
    public final TextView textView35;
    @NonNull
    public final TextView textView36;
    @NonNull
    public final TextView textView37;
    @NonNull
    public final TextView textView38;
    @NonNull
    public final TextView textView39;
    @NonNull
    public final TextView textView40;
    @NonNull
    public final TextView textView41;
    @NonNull
    public final TextView textView42;
    @NonNull
    public final TextView textView43;
    @NonNull
    public final TextView textView44;
    @NonNull
    public final TextView textView45;
    @NonNull
    public final TextView textView46;
    @NonNull
    public final TextView textView47;
    /**
     * Comes from ViewIds.tex25, slot 32, the only tex id among the last five TextViews; textView49
     * to textView52 take whoi33 to whoi36.
     */
    @NonNull
    public final TextView textView48;
    @NonNull
    public final TextView textView49;
    @NonNull
    public final TextView textView50;
    @NonNull
    public final TextView textView51;
    @NonNull
    public final TextView textView52;

    /**
     * Arguments are matched to fields by position only. Swapping two neighbouring parameters of
     * the same type, such as two scroll views or two text views, still compiles but binds the
     * wrong view. A null argument is stored as is, since nothing here checks it.
     */
    protected LayoutBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                AppBarLayout wdContainer, PhShimmerBannerAdView adview, MyHorScrollView horScrollView1, MyHorScrollView horScrollView2, MyHorScrollView horScrollView3,
                                MyHorScrollView horScrollView4, MyHorScrollView horScrollView5, MyHorScrollView horScrollView6, MyHorScrollView horScrollView7, MyHorScrollView horScrollView8,
                                MyHorScrollView horScrollView9, MyHorScrollView horScrollView10, MyHorScrollView horScrollView11, MyHorScrollView horScrollView12, MyHorScrollView horScrollView13,
                                MyHorScrollView horScrollView14, MyHorScrollView horScrollView15, MyHorScrollView horScrollView16, MyHorScrollView horScrollView17, MyHorScrollView horScrollView18,
                                ImageButton imageButton1, ImageButton swapButton, ImageView imageView1,
                                ImageView imageView2, LinearLayout linearLayout1, LoadingLayoutBinding layoutLoading, LinearLayout linearLayout2,
                                ProgressBar progressBar, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6,
                                TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11, TextView textView12, TextView textView13,
                                TextView textView14, TextView textView15, TextView textView16, TextView textView17, TextView textView18, TextView textView19, TextView textView20,
                                TextView textView21, TextView textView22, TextView textView23, TextView textView24, TextView textView25, TextView textView26,
                                TextView textView27, TextView textView28, TextView textView29, TextView textView30, TextView textView31, TextView textView32,
                                TextView textView33, TextView textView34, TextView textView35, TextView textView36, TextView textView37, TextView textView38,
                                TextView textView39, TextView textView40, TextView textView41, TextView textView42, TextView textView43, TextView textView44,
                                TextView textView45, TextView textView46, TextView textView47, TextView textView48, TextView textView49, TextView textView50,
                                TextView textView51, TextView textView52) {
        // Java requires this call first; the final fields below can then be set only here, once
        // each.
        super(_bindingComponent, _root, _localFieldCount);
        // The order of these assignments has no effect, because each one reads only its own
        // parameter.
        this.wdContainer = wdContainer;
        this.adview = adview;
        this.horScrollView1 = horScrollView1;
        this.horScrollView2 = horScrollView2;
        this.horScrollView3 = horScrollView3;
        this.horScrollView4 = horScrollView4;
        this.horScrollView5 = horScrollView5;
        this.horScrollView6 = horScrollView6;
        this.horScrollView7 = horScrollView7;
        this.horScrollView8 = horScrollView8;
        this.horScrollView9 = horScrollView9;
        this.horScrollView10 = horScrollView10;
        this.horScrollView11 = horScrollView11;
        this.horScrollView12 = horScrollView12;
        this.horScrollView13 = horScrollView13;
        this.horScrollView14 = horScrollView14;
        this.horScrollView15 = horScrollView15;
        this.horScrollView16 = horScrollView16;
        this.horScrollView17 = horScrollView17;
        this.horScrollView18 = horScrollView18;
        this.imageButton1 = imageButton1;
        this.swapButton = swapButton;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.linearLayout1 = linearLayout1;
        this.layoutLoading = layoutLoading;
        this.linearLayout2 = linearLayout2;
        this.progressBar = progressBar;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.textView16 = textView16;
        this.textView17 = textView17;
        this.textView18 = textView18;
        this.textView19 = textView19;
        this.textView20 = textView20;
        this.textView21 = textView21;
        this.textView22 = textView22;
        this.textView23 = textView23;
        this.textView24 = textView24;
        this.textView25 = textView25;
        this.textView26 = textView26;
        this.textView27 = textView27;
        this.textView28 = textView28;
        this.textView29 = textView29;
        this.textView30 = textView30;
        this.textView31 = textView31;
        this.textView32 = textView32;
        this.textView33 = textView33;
        this.textView34 = textView34;
        this.textView35 = textView35;
        this.textView36 = textView36;
        this.textView37 = textView37;
        this.textView38 = textView38;
        this.textView39 = textView39;
        this.textView40 = textView40;
        this.textView41 = textView41;
        this.textView42 = textView42;
        this.textView43 = textView43;
        this.textView44 = textView44;
        this.textView45 = textView45;
        this.textView46 = textView46;
        this.textView47 = textView47;
        this.textView48 = textView48;
        this.textView49 = textView49;
        this.textView50 = textView50;
        this.textView51 = textView51;
        this.textView52 = textView52;
    }
}
