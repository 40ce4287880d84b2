/*
 * Adds nothing to ListItemHolder; rows bind and behave exactly as it does.
 */
package app.ui.holder;

import android.view.View;

public class ExtendedItemHolder extends ListItemHolder {
    public ExtendedItemHolder(ClickListener listener, View itemView) {
        super(listener, itemView);
    }
}
