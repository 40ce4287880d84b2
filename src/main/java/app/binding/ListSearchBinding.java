/*
 * Binds the list_search layout, whose LinearLayout root holds an ad banner, title and subtitle
 * text, a search EditText, back and clear buttons, a content layout, a RecyclerView and a divider
 * view. inflate builds the tree, and bind resolves the nine children by id in a fixed order. The
 * binding is created only if every child is present; otherwise a NullPointerException names the
 * first absent id. The fields etLink, ibClear, rvHistory and viewLine are filled from
 * search_input, clear_button, recycler_view and divider_view.
 */
package app.binding;

import app.res.ViewIds;

import app.res.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zipoapps.ads.banner.PhShimmerBannerAdView;

import androidx.viewbinding.ViewBindings;

/**
 * Class that represents a view with RecyclerView, search input and ad banner
 */
public final class ListSearchBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final PhShimmerBannerAdView bannerAd;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final EditText etLink;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final ImageButton ibClear;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final RecyclerView rvHistory;
    @NonNull
    public final View viewLine;

    private ListSearchBinding(@NonNull LinearLayout rootView, @NonNull PhShimmerBannerAdView bannerAd, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull EditText etLink, @NonNull ImageButton backButton, @NonNull ImageButton ibClear, @NonNull LinearLayout contentLayout, @NonNull RecyclerView rvHistory, @NonNull View viewLine) {
        this.rootView = rootView;
        this.bannerAd = bannerAd;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.etLink = etLink;
        this.backButton = backButton;
        this.ibClear = ibClear;
        this.contentLayout = contentLayout;
        this.rvHistory = rvHistory;
        this.viewLine = viewLine;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the root has no parent-derived layout params and stays
     * detached.
     */
    @NonNull
    public static ListSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Attaching is done separately so bind works on this root; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.list_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListSearchBinding bind(@NonNull View rootView) {
        // Tracks the id of the current lookup. A null result breaks out of the labeled block, and
        // the code after it turns this id into the error message.
        int id;
        missingId:
        {
            id = ViewIds.banner_ad;
            PhShimmerBannerAdView bannerAd = (PhShimmerBannerAdView) ViewBindings.findChildViewById(rootView, id);
            if (bannerAd == null) {
                break missingId;
            }
            id = ViewIds.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = ViewIds.subtitle_text;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = ViewIds.search_input;

            EditText searchInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }
            id = ViewIds.back_button;
            ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = ViewIds.clear_button;

            ImageButton clearButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }
            id = ViewIds.content_layout;

            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = ViewIds.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = ViewIds.divider_view;
            // Kept as a plain View because nothing here needs a more specific widget type.
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            // The argument order follows the private constructor, where searchInput becomes
            // etLink, clearButton becomes ibClear, recyclerView becomes rvHistory and dividerView
            // becomes viewLine.
            return new ListSearchBinding((LinearLayout) rootView, bannerAd, titleText, subtitleText,
                    searchInput, backButton, clearButton, contentLayout, recyclerView, dividerView);
        }
        // If getResourceName cannot resolve the id, it throws Resources.NotFoundException instead
        // of the NullPointerException below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
