/*
 * Base for dialogs that sit at the bottom of the screen, with a close button and a fixed height
 * that subclasses can change by overriding the hook methods. onCreateDialog builds the dialog
 * through createBaseDialog, applies outside-touch cancel, bottom gravity and height, and onStart
 * sets the height again once the dialog is shown.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import app.res.StyleIds;
import app.res.ViewIds;

abstract public class BaseBottomDialog extends BaseDialog {
    protected ImageButton closeButton;

    public boolean isCanceledOnOutsideTouch() {
        return false;
    }

    public boolean isBottomAligned() {
        return true;
    }

    @Override
    public int getTheme() {
        return StyleIds.bottom_dialog;
    }

    @Override
    protected void initViews() {
        closeButton = (ImageButton) findView(ViewIds.btn_close);
        anchorView = findView(ViewIds.anchor_view);
    }

    public boolean shouldBeCancelable() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calls go through createBaseDialog, so a subclass can replace how the dialog is built
        // without losing the bottom placement set here.
        Dialog dialog = createBaseDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(isCanceledOnOutsideTouch());

        if (isBottomAligned() && dialog.getWindow() != null) {
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(wlp);

            // A height of 0 means no fixed height, so the window keeps its own layout size.
            if (getDialogHeight() != 0) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        getDialogHeight());
            }
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // The height is set again here when the dialog starts, and this runs even when
        // isBottomAligned returns false.
        if (dialog != null && dialog.getWindow() != null && getDialogHeight() != 0) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    getDialogHeight());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cancelable is applied once the view exists, using the subclass hook, whose default is
        // true.
        setCancelable(shouldBeCancelable());
    }

    @Override
    protected void bindListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the hook runs, and state loss is allowed so a
                    // click after the state is saved does not throw.
                    dismissAllowingStateLoss();
                    onCloseClicked();
                }
            });
        }
    }

    public Dialog createBaseDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public int getDialogHeight() {
        return 0;
    }

    protected void onCloseClicked() {

    }
}
