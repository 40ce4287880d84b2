/*
 * Declares view references for one inflated layout as public final fields, so code holding the
 * binding can reach each view directly. The class is abstract and does no lookup itself. A
 * subclass resolves the views from the inflated hierarchy and passes them to the protected
 * constructor. That constructor forwards the binding component, root view and local field count to
 * ViewDataBinding, then stores each view once. After construction the fields never change, so
 * every holder of the binding sees the same view objects.
 */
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
 * Every field below is public and final and is assigned only in the constructor. Field names often
 * differ from the view ids they are filled from, so check MainLayoutBinding's id table before
 * relying on a name.
 */
public abstract class BaseLayoutBinding extends ViewDataBinding {

    /**
     * Filled from the view with id adBannerView at slot 76. The subclass casts it to
     * PhShimmerBannerAdView, so a different view type under that id fails with ClassCastException
     * at construction.
     */
    public final PhShimmerBannerAdView adBannerView;
    /**
     * Each of the twelve card fields is filled from the card id of the same name. For example,
     * cardFirst comes from slot 47 and cardTwelfth from slot 10 of the subclass's bindings array.
     */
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
    public final AppCompatImageButton optionButton;
    /**
     * Filled from the view with id backButton, not from an id matching this field's name.
     */
    public final ImageButton actionButtonOne;
    public final ImageButton actionButtonTwo;
    /**
     * Holds the view with id appIcon.
     */
    public final ImageView imageView;
    /**
     * Holds the view with id linearLayoutFirst.
     */
    public final LinearLayout checksumContainer;
    public final LinearLayout linearLayoutSecond;
    public final ProgressBar progressBarFirst;
    /**
     * Holds the view with id checksumProgress.
     */
    public final ProgressBar progressBarSecond;
    /**
     * Holds the view with id scrollView.
     */
    public final NestedScrollView contentScroll;
    public final Space spaceFirst;
    public final Space spaceSecond;
    public final Space spaceThird;
    /**
     * From here through updateTimeText, most TextView fields come from ids labelOne onward, with
     * the label number rising in declaration order. For example, activitiesText is labelOne,
     * activitiesTitle is labelTwo and appTitle is labelThree. The exceptions are packageNameLabel
     * (packageNameText), pathText (folderPathText), titleText (titleText) and secondTitleText
     * (checksumButton).
     */
    public final TextView activitiesText;
    public final TextView activitiesTitle;
    public final TextView appTitle;
    public final TextView appVersionText;
    public final TextView certificateText;
    public final TextView checksumText;
    public final TextView dataModifiedText;
    public final TextView dateLabel;
    public final TextView dateText;
    public final TextView digestText;
    public final TextView featuresText;
    public final TextView infoText;
    public final TextView installLocationText;
    public final TextView installerLabel;
    public final TextView installerText;
    public final TextView instrumentationsText;
    public final TextView metaDataText;
    public final TextView metaDataTitle;
    public final TextView minSdkText;
    public final TextView packageNameLabel;
    public final TextView pathText;
    public final TextView permissionsText;
    public final TextView providersText;
    public final TextView providersTitle;
    public final TextView receiversText;
    public final TextView receiversTitle;
    public final TextView requestedPermissionsText;
    /**
     * Typed MyTextView, so the view under id titleText must be that class or the subclass's cast
     * fails.
     */
    public final MyTextView titleText;
    public final TextView requestedPermissionsTitle;
    public final TextView servicesText;
    /**
     * Filled from the view with id checksumButton, cast to MyTextView.
     */
    public final MyTextView secondTitleText;
    public final TextView servicesTitle;
    public final TextView sha256Text;
    public final TextView signatureStyleButton;
    public final TextView signatureText;
    public final TextView targetSdkText;
    public final TextView toolbarTitle;
    public final TextView updateTimeText;
    /**
     * Each value field comes from the valueText id with the same number, but the slots are not
     * consecutive: One is slot 12, Two is 14, Three is 18 and Six is 11.
     */
    public final MyTextView valueTextOne;
    public final MyTextView valueTextTwo;
    public final MyTextView valueTextThree;
    public final MyTextView valueTextFour;
    public final MyTextView valueTextFive;
    public final MyTextView valueTextSix;
    public final MyTextView valueTextSeven;
    public final MyTextView valueTextEight;
    /**
     * An AppCompatTextView filled from id summaryText.
     */
    public final AppCompatTextView summaryText;
    public final TextView footerTextOne;
    public final TextView footerTextTwo;

    /**
     * Parameters are positional and follow the field order exactly. Dozens of them share the
     * TextView type, so swapping two arguments still compiles and only shows up as the wrong view
     * behind a field. Each view is stored as given, with no null check.
     */
    protected BaseLayoutBinding (Object _bindingComponent, View _root, int _localFieldCount, PhShimmerBannerAdView adBannerView, CardView cardFirst, CardView cardSecond, CardView cardThird,
                                 CardView cardFourth, CardView cardFifth, CardView cardSixth, CardView cardSeventh, CardView cardEighth,
                                 CardView cardNinth, CardView cardTenth, CardView cardEleventh, CardView cardTwelfth, AppCompatImageButton optionButton,
                                 ImageButton actionButtonOne, ImageButton actionButtonTwo, ImageView imageView, LinearLayout checksumContainer,
                                 LinearLayout linearLayoutSecond, ProgressBar progressBarFirst, ProgressBar progressBarSecond, NestedScrollView contentScroll,
                                 Space spaceFirst, Space spaceSecond, Space spaceThird, TextView activitiesText, TextView activitiesTitle, TextView appTitle,
                                 TextView appVersionText, TextView certificateText, TextView checksumText, TextView dataModifiedText, TextView dateLabel, TextView dateText,
                                 TextView digestText, TextView featuresText, TextView infoText, TextView installLocationText, TextView installerLabel, TextView installerText,
                                 TextView instrumentationsText, TextView metaDataText, TextView metaDataTitle, TextView minSdkText, TextView packageNameLabel, TextView pathText,
                                 TextView permissionsText, TextView providersText, TextView providersTitle, TextView receiversText, TextView receiversTitle, TextView requestedPermissionsText,
                                 MyTextView titleText, TextView requestedPermissionsTitle, TextView servicesText, MyTextView secondTitleText, TextView servicesTitle, TextView sha256Text,
                                 TextView signatureStyleButton, TextView signatureText, TextView targetSdkText, TextView toolbarTitle, TextView updateTimeText, MyTextView valueTextOne,
                                 MyTextView valueTextTwo, MyTextView valueTextThree, MyTextView valueTextFour, MyTextView valueTextFive,
                                 MyTextView valueTextSix, MyTextView valueTextSeven, MyTextView valueTextEight, AppCompatTextView summaryText,
                                 TextView footerTextOne, TextView footerTextTwo) {
        // ViewDataBinding keeps the root and sizes its observable-field tracking from
        // _localFieldCount, which MainLayoutBinding passes as 0.
        super(_bindingComponent, _root, _localFieldCount);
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
        this.checksumContainer = checksumContainer;
        this.linearLayoutSecond = linearLayoutSecond;
        this.progressBarFirst = progressBarFirst;
        this.progressBarSecond = progressBarSecond;
        this.contentScroll = contentScroll;
        this.spaceFirst = spaceFirst;
        this.spaceSecond = spaceSecond;
        this.spaceThird = spaceThird;
        this.activitiesText = activitiesText;
        this.activitiesTitle = activitiesTitle;
        this.appTitle = appTitle;
        this.appVersionText = appVersionText;
        this.certificateText = certificateText;
        this.checksumText = checksumText;
        this.dataModifiedText = dataModifiedText;
        this.dateLabel = dateLabel;
        this.dateText = dateText;
        this.digestText = digestText;
        this.featuresText = featuresText;
        this.infoText = infoText;
        this.installLocationText = installLocationText;
        this.installerLabel = installerLabel;
        this.installerText = installerText;
        this.instrumentationsText = instrumentationsText;
        this.metaDataText = metaDataText;
        this.metaDataTitle = metaDataTitle;
        this.minSdkText = minSdkText;
        this.packageNameLabel = packageNameLabel;
        this.pathText = pathText;
        this.permissionsText = permissionsText;
        this.providersText = providersText;
        this.providersTitle = providersTitle;
        this.receiversText = receiversText;
        this.receiversTitle = receiversTitle;
        this.requestedPermissionsText = requestedPermissionsText;
        this.titleText = titleText;
        this.requestedPermissionsTitle = requestedPermissionsTitle;
        this.servicesText = servicesText;
        this.secondTitleText = secondTitleText;
        this.servicesTitle = servicesTitle;
        this.sha256Text = sha256Text;
        this.signatureStyleButton = signatureStyleButton;
        this.signatureText = signatureText;
        this.targetSdkText = targetSdkText;
        this.toolbarTitle = toolbarTitle;
        this.updateTimeText = updateTimeText;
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
