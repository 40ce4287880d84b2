/*
 * Adds nothing to ListItemHolder; rows bind and behave exactly as it does.
 */
package app.ui.holder;

import android.view.View;

public class SimpleItemHolder extends ListItemHolder {
    public SimpleItemHolder(ClickListener listener, View itemView) {
        super(listener, itemView);
    }
}
