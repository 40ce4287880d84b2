/*
 * Row holder with two buttons. Both report to the base ClickListener, which can tell them apart by
 * the view it receives, and no item data is shown.
 */
package app.ui.holder;

import android.view.View;

import app.res.ViewIds;

public class DualButtonHolder extends BaseItemHolder {
    private View firstButton;
    private View secondButton;

    public DualButtonHolder(ClickListener listener, View itemView) {
        super(listener, itemView);
    }

    @Override
    protected void onBindViews() {
        super.onBindViews();
        firstButton = findView(ViewIds.btn_first);
        secondButton = findView(ViewIds.btn_second);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }
}
