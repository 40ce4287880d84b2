/*
 * Reuses the inherited name field for the message, so getTitle and getDesc both return it, while
 * getValue returns the action label.
 */
package model;

/**
 * The row an empty list shows: a message and, optionally, an action label whose click the list
 * handles by the item's action tag.
 */
public class EmptyItem extends BaseItem {
    private String actionLabel;
    private String actionTag;

    public EmptyItem() {
    }

    public EmptyItem(String message) {
        this.name = message;
    }

    public void setMessage(String message) {
        this.name = message;
    }

    @Override
    public String getDesc() {
        return name;
    }

    public String getValue() {
        return actionLabel;
    }

    /** The label is also the tag the click handler compares. */
    public void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
        this.actionTag = actionLabel;
    }

    /**
     * Call this after setActionLabel to give the click a tag that differs from its label, because
     * setActionLabel overwrites the tag.
     */
    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }

    public String getActionTag() {
        return actionTag;
    }

    @Override
    public int getViewType() {
        return 1000;
    }
}
