/*
 * Provides a base dialog fragment that inflates a layout chosen by the subclass and runs the
 * subclass hooks in a fixed order. It also offers helpers to find views and to show styled
 * Snackbars. onCreateView inflates into rootView, then calls prepareData, initViews and
 * bindListeners, so views exist by initViews and data set up in prepareData is ready for it. All
 * message methods go through showSnackbar, which does nothing until rootView is set.
 */
package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.res.ViewIds;

import com.google.android.material.snackbar.Snackbar;

import app.res.StyleIds;

public abstract class BaseDialog extends DialogFragment {
    protected View anchorView;
    /**
     * Set in onCreateView; while it is null, findView returns null and showSnackbar returns
     * without showing anything.
     */
    protected View rootView;

    @Override
    public int getTheme() {
        return StyleIds.dialog_default;
    }

    /**
     * Returns null before onCreateView runs; the type comes from the assignment target, so a
     * mismatched view type fails with ClassCastException at the caller.
     */
    public <T extends View> T findView(int viewId) {
        if (rootView != null) {
            return rootView.findViewById(viewId);
        }

        return null;
    }

    public abstract int getLayoutId();

    protected abstract void bindListeners();

    /**
     * Optional hook, run before initViews so subclasses can fill fields the views depend on.
     */
    protected void prepareData() {
        // do nothing
    }

    protected abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view for the dialog framework to
        // attach.
        rootView = inflater.inflate(getLayoutId(), container, false);
        prepareData();
        initViews();
        bindListeners();

        return rootView;
    }

    /**
     * Allows up to 5 text lines, and the message stays until the OK action is tapped because the
     * duration is indefinite.
     */
    public void showMessageMultiline(CharSequence message) {
        showSnackbar(message, Snackbar.LENGTH_INDEFINITE, true, 5, null);
    }

    /**
     * A maxLines of 0 falls back to the 2-line default in showSnackbar.
     */
    public void showMessage(CharSequence message) {
        showSnackbar(message, Snackbar.LENGTH_INDEFINITE, true, 0, null);
    }

    public void showShortMessage(CharSequence message) {
        // Shows for LENGTH_SHORT and has no action button.
        showSnackbar(message, Snackbar.LENGTH_SHORT, false, 0, null);
    }

    /**
     * A maxLines at or below zero means 2 lines. When setAction is true an OK action is added,
     * with a no-op listener if none is given, since tapping a Snackbar action dismisses it anyway.
     */
    public void showSnackbar(CharSequence message, int duration, boolean setAction, int maxLines, View.OnClickListener onClickListener) {
        if (rootView == null) {
            return;
        }

        Snackbar snackBar = Snackbar.make(rootView, message, duration);
        View snackbarView = snackBar.getView();
        snackbarView.setBackgroundColor(Color.BLACK);
        // If the text view is not found, only the black background is applied.
        TextView textView = ((TextView) snackbarView.findViewById(ViewIds.snackbar_text));
        if (textView != null) {
            textView.setTextColor(Color.WHITE);

            if (maxLines <= 0) {
                textView.setMaxLines(2);
            } else {
                textView.setMaxLines(maxLines);
            }
        }

        if (setAction) {
            if (onClickListener == null) {
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // do nothing, just dismiss
                    }
                };
            }

            snackBar.setAction("OK", onClickListener);
        }

        snackBar.show();

    }

}
