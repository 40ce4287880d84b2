/*
 * Binds the text_pair_item layout, whose RelativeLayout root holds a close ImageButton and two
 * MyTextView views for a title and a subtitle. inflate builds the tree, and bind resolves
 * close_button, item_title and item_subtitle in that order. The binding is created only when all
 * three exist; the first absent one ends the lookups with a NullPointerException carrying its
 * resource name.
 */
package app.binding;

import app.res.ViewIds;

import app.res.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallevia.myapk.fwa.view.MyTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Class that represents a view containing a title and subtitle
 */
public final class TextPairItemBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final MyTextView titleView;
    @NonNull
    public final MyTextView subtitleView;

    private TextPairItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton closeButton, @NonNull MyTextView titleView, @NonNull MyTextView subtitleView) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static TextPairItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Only the three-argument form exists. The parent supplies layout params and attaching is
        // done afterwards, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutIds.text_pair_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextPairItemBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup; when one fails, the break jumps past the return and the
        // code below reports this id.
        int id;
        missingId:
        {
            id = ViewIds.close_button;
            ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = ViewIds.item_title;
            MyTextView titleView = (MyTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = ViewIds.item_subtitle;
            MyTextView subtitleView = (MyTextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout, and the two text views were cast to MyTextView,
            // so a layout using a plain TextView there fails with ClassCastException.
            return new TextPairItemBinding((RelativeLayout) rootView, closeButton, titleView, subtitleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
