/*
 * Base RecyclerView holder that keeps the bound ListItem and forwards clicks and long clicks to
 * optional listeners. The constructor calls onBindViews, which runs before subclass field
 * initializers. Subclass view fields therefore must not have initializers, or those initializers
 * would overwrite the views just found.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import model.ListItem;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected ListItem item;
    protected ClickListener clickListener;
    protected LongClickListener longClickListener;

    public interface ClickListener {
        boolean onItemClick(View view, BaseItemHolder holder);
    }

    public interface LongClickListener {
        boolean onItemLongClick(View view, BaseItemHolder holder);
    }

    // To be completed by implementations
    public void bind(ListItem item) {
        this.item = item;
    }

    public BaseItemHolder(ClickListener clickListener, View itemView) {
        super(itemView);
        this.clickListener = clickListener;
        onBindViews();
    }

    protected void onBindViews() { }

    public void recycle() { }

    public Context getContext() {
        return itemView == null ? null : itemView.getContext();
    }

    public ListItem getItem() {
        return item;
    }

    public void setLongClickListener(LongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Returns false when no long-click listener is set, so the long press counts as not handled.
     */
    protected boolean notifyLongClick(View view) {
        if (longClickListener != null) {
            return longClickListener.onItemLongClick(view, this);
        }
        return false;
    }

    public <T extends View> T findView(int viewId) {
        return itemView == null ? null : itemView.findViewById(viewId);
    }

    @Override
    public void onClick(View v) {
        // Without a ClickListener clicks are dropped, and the listener's boolean result is
        // ignored.
        if (clickListener != null) {
            clickListener.onItemClick(v, this);
        }
    }
}
