/*
 * One-line text entry dialog. The static show creates the instance, puts the title, text and
 * listener straight into fields, and shows the dialog tagged with the class's simple name.
 * initViews fills the title and the field from those fields, and bindListeners wires OK and
 * cancel. Both buttons close the dialog. The values live only in fields, so a dialog restored by
 * the system comes back with them null.
 */
package app.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.jallevia.myapk.fwa.activity.BaseActivity;

/**
 * Edits one line of text, prefilled with the current value. OK hands the text to the listener.
 */
public class InputDialog extends BaseDialog {

    public interface OnInputListener {
        void onInput(String text);
    }

    private TextView titleText;
    private EditText inputField;

    private String title;
    private String text;
    private OnInputListener listener;

    public static void show(FragmentManager fragmentManager, String title, String text, OnInputListener listener) {
        InputDialog dialog = new InputDialog();
        dialog.title = title;
        dialog.text = text;
        dialog.listener = listener;
        dialog.show(fragmentManager, InputDialog.class.getSimpleName());
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_input;
    }

    @Override
    protected void initViews() {
        titleText = findView(ViewIds.tv_title);
        inputField = findView(ViewIds.edt_input);

        // An empty title leaves only the field.
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        inputField.setText(text);
        // Puts the cursor after the prefilled text so typing appends; for example, with "hello"
        // the cursor goes to 5.
        inputField.setSelection(inputField.getText().length());
    }

    @Override
    protected void bindListeners() {
        findView(ViewIds.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, OK closes the dialog without delivering the text.
                if (listener != null) {
                    listener.onInput(inputField.getText().toString());
                }
                // dismissAllowingStateLoss does not throw when the host has already saved its
                // state.
                dismissAllowingStateLoss();
            }
        });

        findView(ViewIds.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A recreated dialog has lost its listener and closes.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The keyboard is hidden before the base dismissal runs; any other kind of host activity
        // keeps the keyboard as it is.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).hideKeyboard();
        super.onDismiss(dialog);
    }
}
