package app.binding;

import android.view.View;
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
import androidx.databinding.ViewDataBinding;

import com.jallevia.myapk.fwa.view.MyTextView;
import com.zipoapps.ads.banner.PhShimmerBannerAdView;

/**
 * Base binding that exposes the views of one layout as final fields. The subclass supplies every
 * view through the constructor, so each field is fixed once the binding is built.
 */
public abstract class BaseLayoutBinding extends ViewDataBinding {

    /**
     * Each of the 74 view fields here matches one constructor parameter. Adding a view means
     * adding a field, a parameter, an assignment and an argument in every subclass call.
     */
    public final PhShimmerBannerAdView adBannerView;
    public final CardView cardFirst;
    public final CardView cardSecond;
    public final CardView cardThird;
    public final CardView cardFourth;
    public final CardView cardFifth;
    public final CardView cardSixth;
    public final CardView cardSeventh;
    public final CardView cardEighth;
    public final CardView cardNinth;
    public final CardView cardTenth;
    public final CardView cardEleventh;
    public final CardView cardTwelfth;
    /**
     * Typed as AppCompatImageButton, unlike the two ImageButton fields below, so the subclass cast
     * needs a view of that class.
     */
    public final AppCompatImageButton optionButton;
    public final ImageButton actionButtonOne;
    public final ImageButton actionButtonTwo;
    public final ImageView imageView;
    public final LinearLayout linearLayoutFirst;
    public final LinearLayout linearLayoutSecond;
    public final ProgressBar progressBarFirst;
    public final ProgressBar progressBarSecond;
    public final NestedScrollView scrollView;
    public final Space spaceFirst;
    public final Space spaceSecond;
    public final Space spaceThird;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;
    public final TextView labelFive;
    public final TextView labelSix;
    public final TextView labelSeven;
    public final TextView labelEight;
    public final TextView labelNine;
    public final TextView labelTen;
    public final TextView labelEleven;
    public final TextView labelTwelve;
    public final TextView labelThirteen;
    public final TextView labelFourteen;
    public final TextView labelFifteen;
    public final TextView labelSixteen;
    public final TextView labelSeventeen;
    public final TextView labelEighteen;
    public final TextView labelNineteen;
    public final TextView labelTwenty;
    public final TextView labelTwentyOne;
    public final TextView labelTwentyTwo;
    public final TextView labelTwentyThree;
    public final TextView labelTwentyFour;
    public final TextView labelTwentyFive;
    public final TextView labelTwentySix;
    public final TextView labelTwentySeven;
    /**
     * Declared as MyTextView, so the view supplied here must be of that class; the subclass casts
     * to it before calling this constructor.
     */
    public final MyTextView titleText;
    public final TextView labelTwentyEight;
    public final TextView labelTwentyNine;
    public final MyTextView secondTitleText;
    public final TextView labelThirty;
    public final TextView labelThirtyOne;
    public final TextView labelThirtyTwo;
    public final TextView labelThirtyThree;
    public final TextView labelThirtyFour;
    public final TextView labelThirtyFive;
    public final TextView labelThirtySix;
    public final MyTextView valueTextOne;
    public final MyTextView valueTextTwo;
    public final MyTextView valueTextThree;
    public final MyTextView valueTextFour;
    public final MyTextView valueTextFive;
    public final MyTextView valueTextSix;
    public final MyTextView valueTextSeven;
    public final MyTextView valueTextEight;
    /**
     * Typed as AppCompatTextView rather than TextView, so the inflated view must be of that class
     * for the subclass cast to succeed.
     */
    public final AppCompatTextView summaryText;
    public final TextView footerTextOne;
    public final TextView footerTextTwo;

    /**
     * Parameter order must match the argument order in every subclass call. Most parameters share
     * the type TextView, so swapping two of them still compiles but binds a field to the wrong
     * view.
     */
    protected BaseLayoutBinding (Object _bindingComponent, View _root, int _localFieldCount, PhShimmerBannerAdView adBannerView, CardView cardFirst, CardView cardSecond, CardView cardThird,
                                 CardView cardFourth, CardView cardFifth, CardView cardSixth, CardView cardSeventh, CardView cardEighth,
                                 CardView cardNinth, CardView cardTenth, CardView cardEleventh, CardView cardTwelfth, AppCompatImageButton optionButton,
                                 ImageButton actionButtonOne, ImageButton actionButtonTwo, ImageView imageView, LinearLayout linearLayoutFirst,
                                 LinearLayout linearLayoutSecond, ProgressBar progressBarFirst, ProgressBar progressBarSecond, NestedScrollView scrollView,
                                 Space spaceFirst, Space spaceSecond, Space spaceThird, TextView labelOne, TextView labelTwo, TextView labelThree,
                                 TextView labelFour, TextView labelFive, TextView labelSix, TextView labelSeven, TextView labelEight, TextView labelNine,
                                 TextView labelTen, TextView labelEleven, TextView labelTwelve, TextView labelThirteen, TextView labelFourteen, TextView labelFifteen,
                                 TextView labelSixteen, TextView labelSeventeen, TextView labelEighteen, TextView labelNineteen, TextView labelTwenty, TextView labelTwentyOne,
                                 TextView labelTwentyTwo, TextView labelTwentyThree, TextView labelTwentyFour, TextView labelTwentyFive, TextView labelTwentySix, TextView labelTwentySeven,
                                 MyTextView titleText, TextView labelTwentyEight, TextView labelTwentyNine, MyTextView secondTitleText, TextView labelThirty, TextView labelThirtyOne,
                                 TextView labelThirtyTwo, TextView labelThirtyThree, TextView labelThirtyFour, TextView labelThirtyFive, TextView labelThirtySix, MyTextView valueTextOne,
                                 MyTextView valueTextTwo, MyTextView valueTextThree, MyTextView valueTextFour, MyTextView valueTextFive,
                                 MyTextView valueTextSix, MyTextView valueTextSeven, MyTextView valueTextEight, AppCompatTextView summaryText,
                                 TextView footerTextOne, TextView footerTextTwo) {
        // The binding component, root and local field count go straight to ViewDataBinding;
        // MainLayoutBinding passes 0 local fields.
        super(_bindingComponent, _root, _localFieldCount);
        // Assigned in parameter order; since every field is final, this constructor is the only
        // place they can be set.
        this.adBannerView = adBannerView;
        this.cardFirst = cardFirst;
        this.cardSecond = cardSecond;
        this.cardThird = cardThird;
        this.cardFourth = cardFourth;
        this.cardFifth = cardFifth;
        this.cardSixth = cardSixth;
        this.cardSeventh = cardSeventh;
        this.cardEighth = cardEighth;
        this.cardNinth = cardNinth;
        this.cardTenth = cardTenth;
        this.cardEleventh = cardEleventh;
        this.cardTwelfth = cardTwelfth;
        this.optionButton = optionButton;
        this.actionButtonOne = actionButtonOne;
        this.actionButtonTwo = actionButtonTwo;
        this.imageView = imageView;
        this.linearLayoutFirst = linearLayoutFirst;
        this.linearLayoutSecond = linearLayoutSecond;
        this.progressBarFirst = progressBarFirst;
        this.progressBarSecond = progressBarSecond;
        this.scrollView = scrollView;
        this.spaceFirst = spaceFirst;
        this.spaceSecond = spaceSecond;
        this.spaceThird = spaceThird;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
        this.labelNine = labelNine;
        this.labelTen = labelTen;
        this.labelEleven = labelEleven;
        this.labelTwelve = labelTwelve;
        this.labelThirteen = labelThirteen;
        this.labelFourteen = labelFourteen;
        this.labelFifteen = labelFifteen;
        this.labelSixteen = labelSixteen;
        this.labelSeventeen = labelSeventeen;
        this.labelEighteen = labelEighteen;
        this.labelNineteen = labelNineteen;
        this.labelTwenty = labelTwenty;
        this.labelTwentyOne = labelTwentyOne;
        this.labelTwentyTwo = labelTwentyTwo;
        this.labelTwentyThree = labelTwentyThree;
        this.labelTwentyFour = labelTwentyFour;
        this.labelTwentyFive = labelTwentyFive;
        this.labelTwentySix = labelTwentySix;
        this.labelTwentySeven = labelTwentySeven;
        this.titleText = titleText;
        this.labelTwentyEight = labelTwentyEight;
        this.labelTwentyNine = labelTwentyNine;
        this.secondTitleText = secondTitleText;
        this.labelThirty = labelThirty;
        this.labelThirtyOne = labelThirtyOne;
        this.labelThirtyTwo = labelThirtyTwo;
        this.labelThirtyThree = labelThirtyThree;
        this.labelThirtyFour = labelThirtyFour;
        this.labelThirtyFive = labelThirtyFive;
        this.labelThirtySix = labelThirtySix;
        this.valueTextOne = valueTextOne;
        this.valueTextTwo = valueTextTwo;
        this.valueTextThree = valueTextThree;
        this.valueTextFour = valueTextFour;
        this.valueTextFive = valueTextFive;
        this.valueTextSix = valueTextSix;
        this.valueTextSeven = valueTextSeven;
        this.valueTextEight = valueTextEight;
        this.summaryText = summaryText;
        this.footerTextOne = footerTextOne;
        this.footerTextTwo = footerTextTwo;
    }
}
