/*
 * Binds the card_grid layout, whose root is a CardView, to typed fields: nine ImageButtons, a
 * nested IncludedButtonBinding, two LinearLayout panels and three TextViews. inflate creates the
 * view tree and passes its root to bind, which fetches each required child by id one after
 * another. The first lookup that returns null stops the sequence and leads to a
 * NullPointerException naming that id. The nested binding is built by handing the included view to
 * IncludedButtonBinding.bind, so a fault inside the included layout is raised from there.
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
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBindings;

/**
 * Class that represents a card view containing buttons and text labels
 */
public final class CardGridBinding {
    @NonNull
    private final CardView rootView;
    /**
     * Buttons one to nine come in order from action_button_1 through action_button_9.
     */
    @NonNull
    public final ImageButton actionButton1;
    @NonNull
    public final ImageButton actionButton2;
    @NonNull
    public final ImageButton actionButton3;
    @NonNull
    public final ImageButton actionButton4;
    @NonNull
    public final ImageButton actionButton5;
    @NonNull
    public final ImageButton actionButton6;
    @NonNull
    public final ImageButton actionButton7;
    @NonNull
    public final ImageButton actionButton8;
    @NonNull
    public final ImageButton actionButton9;
    /**
     * Wraps the included sub-layout; its button is reached through this nested binding rather than
     * through a field here.
     */
    @NonNull
    public final IncludedButtonBinding includedItem;
    @NonNull
    public final LinearLayout leftPanel;
    @NonNull
    public final LinearLayout rightPanel;
    @NonNull
    public final TextView labelFirst;
    @NonNull
    public final TextView labelSecond;
    @NonNull
    public final TextView labelThird;

    private CardGridBinding(@NonNull CardView rootView, @NonNull ImageButton actionButton1, @NonNull ImageButton actionButton2, @NonNull ImageButton actionButton3, @NonNull ImageButton actionButton4, @NonNull ImageButton actionButton5, @NonNull ImageButton actionButton6, @NonNull ImageButton actionButton7, @NonNull ImageButton actionButton8, @NonNull ImageButton actionButton9, @NonNull IncludedButtonBinding includedItem, @NonNull LinearLayout leftPanel, @NonNull LinearLayout rightPanel, @NonNull TextView labelFirst, @NonNull TextView labelSecond, @NonNull TextView labelThird) {
        this.rootView = rootView;
        this.actionButton1 = actionButton1;
        this.actionButton2 = actionButton2;
        this.actionButton3 = actionButton3;
        this.actionButton4 = actionButton4;
        this.actionButton5 = actionButton5;
        this.actionButton6 = actionButton6;
        this.actionButton7 = actionButton7;
        this.actionButton8 = actionButton8;
        this.actionButton9 = actionButton9;
        this.includedItem = includedItem;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.labelFirst = labelFirst;
        this.labelSecond = labelSecond;
        this.labelThird = labelThird;
    }

    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Only the three-argument form exists here; callers who want no parent pass null and false.
     */
    @NonNull
    public static CardGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // The parent supplies layout params only, and attaching is done below so bind always
        // receives the inflated layout's own root. If attachToParent is true, parent must be
        // non-null.
        View root = inflater.inflate(LayoutIds.card_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardGridBinding bind(@NonNull View rootView) {
        // Set before every lookup so the code after the labeled block can report which id was not
        // found. For example, if action_button_4 is absent, the message names action_button_4's
        // resource name and no later lookups run.
        int id;
        missingId:
        {
            id = ViewIds.action_button_1;
            ImageButton actionButton1 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton1 == null) {
                break missingId;
            }
            id = ViewIds.action_button_2;
            ImageButton actionButton2 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton2 == null) {
                break missingId;
            }
            id = ViewIds.action_button_3;
            ImageButton actionButton3 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton3 == null) {
                break missingId;
            }
            id = ViewIds.action_button_4;

            ImageButton actionButton4 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton4 == null) {
                break missingId;
            }
            id = ViewIds.action_button_5;
            ImageButton actionButton5 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton5 == null) {
                break missingId;
            }
            id = ViewIds.action_button_6;
            ImageButton actionButton6 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton6 == null) {
                break missingId;
            }
            id = ViewIds.action_button_7;
            ImageButton actionButton7 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton7 == null) {
                break missingId;
            }
            id = ViewIds.action_button_8;
            ImageButton actionButton8 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton8 == null) {
                break missingId;
            }
            id = ViewIds.action_button_9;
            ImageButton actionButton9 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton9 == null) {
                break missingId;
            }
            id = ViewIds.included_item;
            // Fetched as a plain View because it is the root of an included layout and is handed
            // on to the nested binding instead of being stored directly.
            View includedView = ViewBindings.findChildViewById(rootView, id);

            if (includedView == null) {
                break missingId;
            }
            // The nested bind throws its own NullPointerException if its button is missing; that
            // exception propagates straight out and does not pass through the missingId block.
            IncludedButtonBinding includedItem = IncludedButtonBinding.bind(includedView);
            id = ViewIds.left_panel;
            LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (leftPanel == null) {
                break missingId;
            }
            id = ViewIds.right_panel;
            LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (rightPanel == null) {
                break missingId;
            }
            id = ViewIds.label_first;
            TextView labelFirst = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelFirst == null) {
                break missingId;
            }
            id = ViewIds.label_second;
            TextView labelSecond = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelSecond == null) {
                break missingId;
            }
            id = ViewIds.label_third;

            TextView labelThird = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelThird == null) {
                break missingId;
            }

            // The root is cast to CardView, so a layout with another root type fails here even
            // when every child id resolved.
            return new CardGridBinding((CardView) rootView, actionButton1, actionButton2, actionButton3,
                    actionButton4, actionButton5, actionButton6, actionButton7, actionButton8, actionButton9,
                    includedItem, leftPanel, rightPanel, labelFirst, labelSecond, labelThird);
        }
        // Reached only via break missingId. getResourceName turns the numeric id back into its
        // resource name and throws Resources.NotFoundException if the resources do not know the
        // id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
