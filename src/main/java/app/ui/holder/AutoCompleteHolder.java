/*
 * Binds a FilterItem row as either a free-text pattern field or, when the item has children, a
 * read-only value that opens a popup listing those children. Either way the chosen text is written
 * back into the item's pattern. Typed text is stored on every edit through the TextWatcher, and a
 * picked child's label through onActionItemClicked. A tap on the value view opens the popup, while
 * taps on the title and the clear button go to the base class's ClickListener. The base
 * constructor calls onBindViews, so every view exists before bind runs.
 */
package app.ui.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.actionpopup.QuickActionView;

import action.ActionItem;
import action.ActionItemClickListener;

import com.jallevia.myapk.fwa.item.FilterItem;

import app.res.ViewIds;

import model.ListItem;

public class AutoCompleteHolder extends BaseItemHolder implements ActionItemClickListener {
    private TextView titleView;
    private AutoCompleteTextView inputView;
    private TextView valueView;
    private View colorView;
    private View clearButton;
    /**
     * Current popup, kept so that a new tap can dismiss it before showing another.
     */
    private QuickActionView actionMenu;

    public AutoCompleteHolder(ClickListener listener, View itemView) {
        super(listener, itemView);
    }

    private void showActionMenu() {
        // A popup that is still open is removed first, so two popups are never stacked.
        if (actionMenu != null && actionMenu.isShowing()) {
            actionMenu.removeAndNotify(null, -1, null);
        }
        actionMenu = new QuickActionView(getContext());
        actionMenu.setOnActionItemClickedListener(this);
        FilterItem filterItem = (FilterItem)getItem();
        // The popup is anchored on valueView, and the row's root view must be a FrameLayout
        // because it is cast to one here.
        actionMenu.show(valueView, (FrameLayout)itemView.getRootView(), filterItem.getChildren());
    }

    @Override
    public void onActionItemClicked(int actionId, ActionItem item) {
        // The label is stored in the item as well as on screen, so the choice survives a rebind.
        valueView.setText(item.getLabel());
        ((FilterItem)getItem()).setPattern(item.getLabel());
    }

    @Override
    protected void onBindViews() {
        super.onBindViews();
        titleView = (TextView)findView(ViewIds.tv_label);
        inputView = (AutoCompleteTextView)findView(ViewIds.actv_pattern);
        valueView = (TextView) findView(ViewIds.tv_pattern);
        colorView = findView(ViewIds.view_color);
        clearButton = findView(ViewIds.btn_clear);

        titleView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        valueView.setOnClickListener(this);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            // This also fires for the setText that bind performs, so the item's pattern always
            // mirrors the field. getItem is read at event time, so after a rebind, edits go to the
            // newly bound item.
            @Override
            public void afterTextChanged(Editable editable) {
                ((FilterItem) getItem()).setPattern(inputView.getText().toString());
            }
        });
    }

    @Override
    public void bind(ListItem item) {
        super.bind(item);
        // Other item types keep the reference stored by super.bind, but the views are left as they
        // were.
        if (!(item instanceof FilterItem)) {
            return;
        }

        FilterItem filterItem = (FilterItem)item;
        titleView.setText(filterItem.getLabel());
        colorView.setBackgroundColor(filterItem.getColor());
        if (filterItem.hasChildren()) {
            String pattern = filterItem.getPattern();
            // With no stored pattern the value view shows the literal ALLOW_BACKUP. The item's own
            // pattern stays empty until a child is picked.
            if (pattern == null || pattern.isEmpty()) {
                pattern = "ALLOW_BACKUP";
            }
            valueView.setText(pattern);
            valueView.setVisibility(View.VISIBLE);
            inputView.setVisibility(View.GONE);
        } else {
            // Show the user defined pattern
            inputView.setText(filterItem.getPattern());
            valueView.setVisibility(View.GONE);
            inputView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; the title, the clear button and any other view fall through to
        // the base click handling.
        if (valueView.getId() == v.getId()) {
            showActionMenu();
        } else {
            super.onClick(v);
        }
    }
}
