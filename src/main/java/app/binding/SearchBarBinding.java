/*
 * Binds the search_bar layout, whose FrameLayout root holds a search EditText and a clear
 * ImageButton. inflate creates the tree, and bind looks up search_bar_input and then
 * search_bar_clear_button. It returns a binding only if both exist; otherwise it throws a
 * NullPointerException with the missing id's resource name.
 */
package app.binding;

import app.res.ViewIds;

import app.res.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

/**
 * Class that represents a view with a search input and a button
 */
public final class SearchBarBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final EditText searchInput;
    @NonNull
    public final ImageButton clearButton;

    private SearchBarBinding(@NonNull FrameLayout rootView, @NonNull EditText searchInput, @NonNull ImageButton clearButton) {
        this.rootView = rootView;
        this.searchInput = searchInput;
        this.clearButton = clearButton;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Attaching is done separately so bind gets this root; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.search_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SearchBarBinding bind(@NonNull View rootView) {
        // Holds the current lookup's id so the message after the labeled block names the one that
        // failed, for example search_bar_clear_button when only the input exists.
        int id;
        missingId:
        {
            id = ViewIds.search_bar_input;
            EditText searchInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }
            id = ViewIds.search_bar_clear_button;

            ImageButton clearButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so any other root type throws ClassCastException
            // here.
            return new SearchBarBinding((FrameLayout) rootView, searchInput, clearButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
