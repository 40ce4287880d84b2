/*
 * Holds one immutable menu entry. Each constructor fills one icon source and leaves the other at 0
 * or null, so a reader of the item checks which one is set. Several getters are aliases: the type
 * getter answers the id, and the label and name getters answer the title.
 */
package action;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickActionView menu: an id (-1 makes a divider), an icon given as a resource
 * or a drawable, and a title.
 */
public class ActionItem {
    private final int id;
    private final int iconRes;
    private final Drawable icon;
    private final String title;

    public ActionItem(int id, int iconRes, String title) {
        this.id = id;
        this.iconRes = iconRes;
        this.icon = null;
        this.title = title;
    }

    public ActionItem(int id, Drawable icon, String title) {
        this.id = id;
        this.iconRes = 0;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIconResId() {
        return iconRes;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return title;
    }

    public String getName() {
        return title;
    }
}
