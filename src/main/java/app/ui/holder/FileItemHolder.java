/*
 * Binds one tree node to a row: it indents the row by depth, names it, shows the selection as a
 * full or faded tick, and shows either a loading view or an expand arrow. bind relies on the views
 * and the base padding captured in onBindViews. Clicks on the container and on the check box both
 * go through this holder to the shared listener.
 */
package app.ui.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.myapk.fwa.item.FileNode;

import app.res.DrawableIds;
import app.res.ViewIds;
import app.util.AppUtils;

import model.ListItem;

/**
 * Row of a folder in the folder tree. The row and its check box both report to the listener,
 * which tells them apart by the clicked view's id.
 */
public class FileItemHolder extends BaseItemHolder {
    private View itemContainer;
    private CheckBox checkBox;
    private TextView nameView;
    private ImageView expandIcon;
    private View loadingView;
    private int basePadding;

    public FileItemHolder(ClickListener clickListener, View itemView) {
        super(clickListener, itemView);
    }

    @Override
    protected void onBindViews() {
        super.onBindViews();
        itemContainer = findView(ViewIds.itemContainer);
        checkBox = (CheckBox) findView(ViewIds.checkBox);
        nameView = (TextView) findView(ViewIds.folderName);
        expandIcon = (ImageView) findView(ViewIds.expandIcon);
        loadingView = findView(ViewIds.loadingView);
        expandIcon.setImageResource(DrawableIds.icArrowEnd);
        // The layout's start padding is read once, so every bind adds the depth indent to the
        // original value and not to an already indented one.
        basePadding = itemContainer.getPaddingStart();
        itemContainer.setOnClickListener(this);
        checkBox.setOnClickListener(this);
    }

    @Override
    public void bind(ListItem item) {
        super.bind(item);
        if (item instanceof FileNode) {
            FileNode node = (FileNode) item;
            // Each level of the tree is indented by 16 dp.
            int indent = basePadding + Math.round(AppUtils.dpToPx(getContext(), 16f * node.getDepth()));
            // Example: depth 2 adds 32 dp to the base padding, and depth 0 keeps the layout value;
            // top, end and bottom padding stay as they are.
            itemContainer.setPaddingRelative(indent, itemContainer.getPaddingTop(),
                    itemContainer.getPaddingEnd(), itemContainer.getPaddingBottom());

            // Storage roots carry only a path; subfolders show their name.
            nameView.setText(node.getTitle() != null ? node.getTitle() : node.getPath());

            // A folder that is only partly selected shows a faded tick.
            checkBox.setChecked(node.isSelected() || node.isPartial());
            // Selected gives an opaque tick, partial only gives a tick at half alpha, and neither
            // gives an empty box at full alpha.
            checkBox.setAlpha(!node.isSelected() && node.isPartial() ? 0.5f : 1f);

            // expanded marks a load in progress; checked marks an open folder.
            loadingView.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the arrow's space in the row; the arrow is hidden
            // while loading and for nodes that are not recursive.
            expandIcon.setVisibility(node.isRecursive() && !node.isExpanded() ? View.VISIBLE : View.INVISIBLE);
            // Turns the end-pointing arrow set in onBindViews by 90 degrees for an open folder.
            expandIcon.setRotation(node.isChecked() ? 90f : 0f);
        }
    }
}
