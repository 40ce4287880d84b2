/*
 * Binds the touch_sample layout, whose LinearLayout root holds an ad banner, a back button, a
 * content layout, title and subtitle text views and a MyTouchSampleView. Either inflate overload
 * creates the tree and hands its root to bind. bind resolves the six children in a fixed order and
 * builds the binding only when every one is present. A missing view stops the lookups and produces
 * a NullPointerException naming its resource, with the texts coming from sample_title_text and
 * sample_subtitle_text.
 */
package app.binding;

import app.res.ViewIds;

import app.res.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallevia.myapk.fwa.view.MyTouchSampleView;
import com.zipoapps.ads.banner.PhShimmerBannerAdView;

import androidx.viewbinding.ViewBindings;

/**
 * Class that represents a view with banner ad and MyTouchSampleView
 */
public final class TouchSampleBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final PhShimmerBannerAdView bannerAd;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final MyTouchSampleView touchSampleView;

    private TouchSampleBinding(@NonNull LinearLayout rootView, @NonNull PhShimmerBannerAdView bannerAd, @NonNull ImageButton backButton, @NonNull LinearLayout contentLayout, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull MyTouchSampleView touchSampleView) {
        this.rootView = rootView;
        this.bannerAd = bannerAd;
        this.backButton = backButton;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.touchSampleView = touchSampleView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for a detached root with no parent layout params.
     */
    @NonNull
    public static TouchSampleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TouchSampleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Passing the parent with false gives the root the parent's layout params without
        // attaching it. addView below attaches the root when asked, which requires a non-null
        // parent.
        View root = inflater.inflate(LayoutIds.touch_sample, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TouchSampleBinding bind(@NonNull View rootView) {
        // Carries the id being looked up. For example, if touch_sample_view is absent, the first
        // five lookups succeed, the sixth breaks out, and the message names touch_sample_view.
        int id;
        missingId:
        {
            id = ViewIds.banner_ad;
            PhShimmerBannerAdView bannerAd = (PhShimmerBannerAdView) ViewBindings.findChildViewById(rootView, id);
            if (bannerAd == null) {
                break missingId;
            }
            id = ViewIds.back_button;
            ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = ViewIds.content_layout;

            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = ViewIds.sample_title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = ViewIds.sample_subtitle_text;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = ViewIds.touch_sample_view;
            MyTouchSampleView touchSampleView = (MyTouchSampleView) ViewBindings.findChildViewById(rootView, id);
            if (touchSampleView == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new TouchSampleBinding((LinearLayout) rootView, bannerAd, backButton, contentLayout,
                    titleText, subtitleText, touchSampleView);
        }
        // Reached only through a break; turns the numeric id into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
