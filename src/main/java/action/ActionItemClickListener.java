/*
 * Hands over the chosen entry together with its position.
 */
package action;

/** Receives the entry picked in a QuickActionView menu. */
public interface ActionItemClickListener {
    void onActionItemClicked(int position, ActionItem item);
}
