/*
 * Shows an EmptyItem as a title taken from its description and a value line that is hidden when
 * the value is empty. Other item types are stored but leave the views unchanged. Only the value
 * view reports clicks to the base ClickListener.
 */
package app.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.res.ViewIds;

import model.EmptyItem;
import model.ListItem;

public class TitleValueHolder extends BaseItemHolder {
    private TextView titleView;
    private TextView valueView;

    public TitleValueHolder(ClickListener clickListener, View itemView) {
        super(clickListener, itemView);
    }

    @Override
    protected void onBindViews() {
        super.onBindViews();
        titleView = (TextView)findView(ViewIds.tv_item_title);
        valueView = (TextView)findView(ViewIds.tv_item_value);
        valueView.setOnClickListener(this);
    }

    @Override
    public void bind(ListItem item) {
        super.bind(item);
        if (item instanceof EmptyItem) {
            EmptyItem emptyItem = (EmptyItem)item;
            titleView.setText(item.getDesc());
            valueView.setText(emptyItem.getValue());
            // TextUtils.isEmpty treats null and "" alike, so both hide the value line.
            if (TextUtils.isEmpty(emptyItem.getValue())) {
                valueView.setVisibility(View.GONE);
            } else {
                valueView.setVisibility(View.VISIBLE);
            }
        }
    }
}
