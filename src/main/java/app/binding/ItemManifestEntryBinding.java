/*
 * Wraps the inflated row of the manifest selection dialog: inflate builds the row from its layout,
 * attaches it when asked and passes the root to bind. bind casts that root to TextView and stores
 * the one view as both the root and nameText.
 */
package app.binding;

import app.res.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Class that represents one manifest entry row of the manifest selection dialog; the row is a
 * single TextView.
 */
public final class ItemManifestEntryBinding {
    @NonNull
    private final TextView rootView;
    @NonNull
    public final TextView nameText;

    private ItemManifestEntryBinding(@NonNull TextView rootView, @NonNull TextView nameText) {
        this.rootView = rootView;
        this.nameText = nameText;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemManifestEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The parent only supplies layout params; attaching is done by hand.
        View root = inflater.inflate(LayoutIds.item_manifest_entry, parent, false);
        // attachToParent true needs a non-null parent, because the row is added to it here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemManifestEntryBinding bind(@NonNull View rootView) {
        // The row's root is the name text itself.
        TextView nameText = (TextView) rootView;
        // bind throws ClassCastException if the root is not a TextView; getRoot and nameText then
        // return the same object.
        return new ItemManifestEntryBinding(nameText, nameText);
    }
}
