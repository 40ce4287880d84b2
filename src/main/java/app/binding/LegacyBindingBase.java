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
 * Holds the same kind of view references as LayoutBindingBase, but it has no infoBtn, icons,
 * tex25, whoi35 or whoi36. Every field is final and assigned exactly once, in the constructor.
 */
public abstract class LegacyBindingBase extends ViewDataBinding {
    @NonNull
    public final AppBarLayout wdContainer;
    @NonNull
    public final PhShimmerBannerAdView adview;
    @NonNull
    public final MyHorScrollView vgtl;
    @NonNull
    public final MyHorScrollView vgtr;
    @NonNull
    public final MyHorScrollView vgbl;
    @NonNull
    public final MyHorScrollView vgbr;
    @NonNull
    public final MyHorScrollView vgf0;
    @NonNull
    public final MyHorScrollView vgf1;
    @NonNull
    public final MyHorScrollView vgf2;
    @NonNull
    public final MyHorScrollView vgf3;
    @NonNull
    public final MyHorScrollView vgf4;
    @NonNull
    public final MyHorScrollView vgf5;
    @NonNull
    public final MyHorScrollView vgf6;
    @NonNull
    public final MyHorScrollView vgf7;
    @NonNull
    public final MyHorScrollView vgh0;
    @NonNull
    public final MyHorScrollView vgh1;
    @NonNull
    public final MyHorScrollView vgh2;
    @NonNull
    public final MyHorScrollView vgh3;
    @NonNull
    public final MyHorScrollView vgh4;
    @NonNull
    public final MyHorScrollView vgh5;
    @NonNull
    public final ImageButton conBtn;
    @NonNull
    public final ImageView mapIcon;
    @NonNull
    public final ImageView checkinIcon;
    /**
     * Comes before layloader here, whereas LayoutBindingBase has the two the other way round. The
     * constructor follows this declaration order, so an argument list written for one base class
     * does not fit the other.
     */
    @NonNull
    public final LinearLayout logcatContainer;
    /**
     * This is the included layout's binding, not a View.
     */
    @NonNull
    public final LoadingLayoutBinding layloader;
    @NonNull
    public final ProgressBar prgBar;
    @NonNull
    public final TextView tex5;
    @NonNull
    public final TextView tex6;
    @NonNull
    public final TextView tex7;
    @NonNull
    public final TextView tex8;
    @NonNull
    public final TextView tex9;
    @NonNull
    public final TextView tex10;
    @NonNull
    public final TextView tex11;
    @NonNull
    public final TextView tex12;
    @NonNull
    public final TextView tex13;
    @NonNull
    public final TextView tex14;
    @NonNull
    public final TextView tex15;
    @NonNull
    public final TextView tex16;
    @NonNull
    public final TextView tex17;
    @NonNull
    public final TextView tex18;
    @NonNull
    public final TextView tex19;
    @NonNull
    public final TextView tex20;
    @NonNull
    public final TextView tex21;
    @NonNull
    public final TextView tex22;
    @NonNull
    public final TextView tex23;
    @NonNull
    public final TextView whoi5;
    @NonNull
    public final TextView whoi6;
    @NonNull
    public final TextView whoi7;
    @NonNull
    public final TextView whoi8;
    @NonNull
    public final TextView whoi10;
    @NonNull
    public final TextView whoi11;
    @NonNull
    public final TextView whoi12;
    @NonNull
    public final TextView whoi13;
    @NonNull
    public final TextView whoi14;
    @NonNull
    public final TextView whoi15;
    @NonNull
    public final TextView whoi16;
    @NonNull
    public final TextView whoi17;
    @NonNull
    public final TextView whoi18;
    @NonNull
    public final TextView whoi19;
    @NonNull
    public final TextView whoi20;
    @NonNull
    public final TextView whoi21;
    @NonNull
    public final TextView whoi22;
    @NonNull
    public final TextView whoi23;
    @NonNull
    public final TextView whoi24;
    @NonNull
    public final TextView whoi25;
    @NonNull
    public final TextView whoi26;
    @NonNull
    public final TextView whoi27;
    @NonNull
    public final TextView whoi28;
    @NonNull
    public final TextView whoi29;
    @NonNull
    public final TextView whoi30;
    @NonNull
    public final TextView whoi31;
    @NonNull
    public final TextView whoi32;
    /**
     * Declared after whoi32, and it takes the same position in the constructor's parameter list.
     */
    @NonNull
    public final TextView tex24;
    @NonNull
    public final TextView whoi33;
    @NonNull
    public final TextView whoi34;

    /**
     * All arguments are positional, and many have the same type. Two TextViews or two
     * MyHorScrollViews passed in the wrong order still compile, but the fields then point at the
     * wrong views. Callers must match this parameter order exactly.
     */
    protected LegacyBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                AppBarLayout wdContainer, PhShimmerBannerAdView adview, MyHorScrollView vgtl, MyHorScrollView vgtr, MyHorScrollView vgbl,
                                MyHorScrollView vgbr, MyHorScrollView vgf0, MyHorScrollView vgf1, MyHorScrollView vgf2, MyHorScrollView vgf3,
                                MyHorScrollView vgf4, MyHorScrollView vgf5, MyHorScrollView vgf6, MyHorScrollView vgf7, MyHorScrollView vgh0,
                                MyHorScrollView vgh1, MyHorScrollView vgh2, MyHorScrollView vgh3, MyHorScrollView vgh4, MyHorScrollView vgh5,
                                ImageButton conBtn, ImageView mapIcon, ImageView checkinIcon,
                                LinearLayout logcatContainer, LoadingLayoutBinding layloader, ProgressBar prgBar, TextView tex5,
                                TextView tex6, TextView tex7, TextView tex8, TextView tex9, TextView tex10, TextView tex11, TextView tex12,
                                TextView tex13, TextView tex14, TextView tex15, TextView tex16, TextView tex17, TextView tex18, TextView tex19,
                                TextView tex20, TextView tex21, TextView tex22, TextView tex23, TextView whoi5, TextView whoi6, TextView whoi7,
                                TextView whoi8, TextView whoi10, TextView whoi11, TextView whoi12, TextView whoi13, TextView whoi14, TextView whoi15,
                                TextView whoi16, TextView whoi17, TextView whoi18, TextView whoi19, TextView whoi20, TextView whoi21, TextView whoi22,
                                TextView whoi23, TextView whoi24, TextView whoi25, TextView whoi26, TextView whoi27, TextView whoi28,
                                TextView whoi29, TextView whoi30, TextView whoi31, TextView whoi32, TextView tex24, TextView whoi33, TextView whoi34) {
        // _localFieldCount is passed unchanged to ViewDataBinding. This class itself never reads
        // it.
        super(_bindingComponent, _root, _localFieldCount);
        this.wdContainer = wdContainer;
        this.adview = adview;
        this.vgtl = vgtl;
        this.vgtr = vgtr;
        this.vgbl = vgbl;
        this.vgbr = vgbr;
        this.vgf0 = vgf0;
        this.vgf1 = vgf1;
        this.vgf2 = vgf2;
        this.vgf3 = vgf3;
        this.vgf4 = vgf4;
        this.vgf5 = vgf5;
        this.vgf6 = vgf6;
        this.vgf7 = vgf7;
        this.vgh0 = vgh0;
        this.vgh1 = vgh1;
        this.vgh2 = vgh2;
        this.vgh3 = vgh3;
        this.vgh4 = vgh4;
        this.vgh5 = vgh5;
        this.conBtn = conBtn;
        this.mapIcon = mapIcon;
        this.checkinIcon = checkinIcon;
        this.logcatContainer = logcatContainer;
        this.layloader = layloader;
        this.prgBar = prgBar;
        this.tex5 = tex5;
        this.tex6 = tex6;
        this.tex7 = tex7;
        this.tex8 = tex8;
        this.tex9 = tex9;
        this.tex10 = tex10;
        this.tex11 = tex11;
        this.tex12 = tex12;
        this.tex13 = tex13;
        this.tex14 = tex14;
        this.tex15 = tex15;
        this.tex16 = tex16;
        this.tex17 = tex17;
        this.tex18 = tex18;
        this.tex19 = tex19;
        this.tex20 = tex20;
        this.tex21 = tex21;
        this.tex22 = tex22;
        this.tex23 = tex23;
        this.whoi5 = whoi5;
        this.whoi6 = whoi6;
        this.whoi7 = whoi7;
        this.whoi8 = whoi8;
        this.whoi10 = whoi10;
        this.whoi11 = whoi11;
        this.whoi12 = whoi12;
        this.whoi13 = whoi13;
        this.whoi14 = whoi14;
        this.whoi15 = whoi15;
        this.whoi16 = whoi16;
        this.whoi17 = whoi17;
        this.whoi18 = whoi18;
        this.whoi19 = whoi19;
        this.whoi20 = whoi20;
        this.whoi21 = whoi21;
        this.whoi22 = whoi22;
        this.whoi23 = whoi23;
        this.whoi24 = whoi24;
        this.whoi25 = whoi25;
        this.whoi26 = whoi26;
        this.whoi27 = whoi27;
        this.whoi28 = whoi28;
        this.whoi29 = whoi29;
        this.whoi30 = whoi30;
        this.whoi31 = whoi31;
        this.whoi32 = whoi32;
        this.tex24 = tex24;
        this.whoi33 = whoi33;
        this.whoi34 = whoi34;
    }
}
