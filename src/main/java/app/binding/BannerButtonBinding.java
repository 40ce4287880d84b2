/*
 * Holds typed references to the views of the banner_button layout, whose LinearLayout root
 * contains an ad banner, a back ImageButton and a content LinearLayout. The inflate overloads
 * build the view tree and hand its root to bind. bind looks up each child by id in a fixed order
 * and creates the binding only when all three are found; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package app.binding;

import app.res.ViewIds;

import app.res.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zipoapps.ads.banner.PhShimmerBannerAdView;

import androidx.viewbinding.ViewBindings;

/**
 * Class that represents a view with a button and ad banner
 */
public final class BannerButtonBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final PhShimmerBannerAdView bannerAd;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ImageButton backButton;

    private BannerButtonBinding(@NonNull LinearLayout rootView, @NonNull PhShimmerBannerAdView bannerAd,
                                @NonNull ImageButton backButton, @NonNull LinearLayout contentLayout) {
        this.rootView = rootView;
        this.bannerAd = bannerAd;
        this.backButton = backButton;
        this.contentLayout = contentLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience overload with a null parent and false, so the root gets no parent-derived layout
     * params and is never attached.
     */
    public static BannerButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BannerButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // The parent is passed only so the inflater can derive layout params, and attaching is
        // left to the next step so bind receives this layout's own root. When attachToParent is
        // true, parent must be non-null or the addView call throws.
        View root = inflater.inflate(LayoutIds.banner_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BannerButtonBinding bind(@NonNull View rootView) {
        // id always holds the id currently being looked up, so when a lookup breaks out of the
        // labeled block the code after it names the missing view.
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

            // The cast assumes the layout's root is a LinearLayout; any other root type throws
            // ClassCastException.
            return new BannerButtonBinding((LinearLayout) rootView, bannerAd, backButton, contentLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
