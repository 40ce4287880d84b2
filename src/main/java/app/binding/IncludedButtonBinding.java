/*
 * Binds the root RelativeLayout of an included layout and its single ImageButton. Only bind is
 * offered, because the containing layout inflates this view and CardGridBinding passes it in.
 */
package app.binding;

import app.res.ViewIds;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

/**
 * Class that represents some button in another view
 */
public final class IncludedButtonBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton actionButton;

    private IncludedButtonBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton actionButton) {
        this.rootView = rootView;
        this.actionButton = actionButton;
    }

    public static IncludedButtonBinding bind(@NonNull View rootView) {
        int id = ViewIds.included_action_button;
        ImageButton actionButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        // With only one lookup there is no labeled block; a missing button throws at once with its
        // resource name.
        if (actionButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new IncludedButtonBinding((RelativeLayout) rootView, actionButton);
    }
}
