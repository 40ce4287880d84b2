package app.binding;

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

import views.ViewFinder;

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
    public final EditText searchInput;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final ImageButton clearButton;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final View dividerView;

    /**
     * Private, so instances only come from bind or inflate, which have already checked that every
     * view exists.
     */
    private ListSearchBinding(@NonNull LinearLayout rootView, @NonNull PhShimmerBannerAdView bannerAd, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull EditText searchInput, @NonNull ImageButton backButton, @NonNull ImageButton clearButton, @NonNull LinearLayout contentLayout, @NonNull RecyclerView recyclerView, @NonNull View dividerView) {
        this.rootView = rootView;
        this.bannerAd = bannerAd;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.searchInput = searchInput;
        this.backButton = backButton;
        this.clearButton = clearButton;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.dividerView = dividerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated without a parent. The caller must add getRoot() to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Inflating with attachToRoot false means the parent only supplies layout params, and the
        // returned view is always the inflated layout rather than the parent. When attachToParent
        // is true, parent must be non-null or addView throws.
        View root = inflater.inflate(res.Layouts.list_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListSearchBinding bind(@NonNull View rootView) {
        int id;
        // The id is assigned before each lookup. When a lookup fails, the break leaves the id of
        // the first missing view in id, and that is the one reported.
        missingId:
        {
            id = res.Ids.banner_ad;
            PhShimmerBannerAdView bannerAd = (PhShimmerBannerAdView) ViewFinder.findChildViewById(rootView, id);
            if (bannerAd == null) {
                break missingId;
            }
            id = res.Ids.title_text;
            TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = res.Ids.subtitle_text;
            TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = res.Ids.search_input;

            EditText searchInput = (EditText) ViewFinder.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }
            id = res.Ids.back_button;
            ImageButton backButton = (ImageButton) ViewFinder.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = res.Ids.clear_button;

            ImageButton clearButton = (ImageButton) ViewFinder.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }
            id = res.Ids.content_layout;

            LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = res.Ids.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = res.Ids.divider_view;
            View dividerView = ViewFinder.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            // This cast requires the layout root to be a LinearLayout. Any other root type throws
            // ClassCastException.
            return new ListSearchBinding((LinearLayout) rootView, bannerAd, titleText, subtitleText,
                    searchInput, backButton, clearButton, contentLayout, recyclerView, dividerView);
        }
        // Converts the numeric id into its resource name so the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
