/*
 * Dialog that asks for a folder name and creates that folder under the base path passed in its
 * arguments. A name from 1 to 50 characters is tried. Success is reported to the listener, failure
 * is shown as a toast, and the dialog closes either way. An empty or too-long name only updates
 * the hint and keeps the dialog open.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileUtils;
import app.util.StorageUtils;

import com.jallevia.myapk.fwa.activity.BaseActivity;

import java.io.File;

public class NewFolderDialog extends BaseDialog {
    private EditText nameInput;
    private TextView hintText;
    private ImageButton cancelButton;
    private ImageButton confirmButton;

    /**
     * Read from the arguments in onCreate. If it is absent, no folder can be created and every
     * attempt ends in the failure toast.
     */
    private String basePath;

    private OnFolderCreatedListener listener;

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_new_folder;
    }

    @Override
    protected void initViews() {
        hintText = (TextView) findView(ViewIds.tv_hint);
        nameInput = (EditText) findView(ViewIds.edt_folder_name);
        cancelButton = (ImageButton) findView(ViewIds.btn_cancel);
        confirmButton = (ImageButton) findView(ViewIds.btn_ok);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            basePath = b.getString("com.jallevia.myapk.fwa.intent.data.fd_path");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).hideKeyboard();
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is a plain field set by setListener and is not kept when the fragment is
        // recreated, so a restored dialog with no listener closes itself.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleName(nameInput.getText().toString());
            }
        });
    }

    private File createDirectory(String name) {
        if (basePath == null) return null;

        File file = new File(basePath, name);
        // mkdirs also returns false when the folder already exists, so an existing name goes on to
        // the checks below or ends as a failure.
        if (file.mkdirs()) {
            return file;
        }

        // When mkdirs fails on an external SD card, StorageUtils decides whether the child can be
        // created there. If it can, the same File is returned.
        if (FileUtils.isOnExternalSdCard(getContext(), file)) {
            if (StorageUtils.canCreateChild(getContext(), file, name)) {
                return file;
            }
        }

        return null;
    }

    // Codes from validateLength: 1 empty, 2 too long, 10 valid
    private void handleName(String text) {
        int code = validateLength(text);
        switch (code) {
            case 1:
                hintText.setText(getString(StringIds.msg_folder_name_empty));
                hintText.setTextSize(14);
                break;
            case 2:
                // The 50 in the message matches the limit checked in validateLength.
                hintText.setText(getString(StringIds.msg_folder_name_too_long, 50));
                hintText.setTextSize(14);
                break;
            case 10:
                File dir = createDirectory(text);
                if (dir != null) {
                    if (listener != null) {
                        listener.onFolderCreated(dir);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(StringIds.msg_create_folder_failed), Toast.LENGTH_SHORT).show();
                }
                // After a valid name the dialog closes whether or not the folder was created.
                dismissAllowingStateLoss();
                break;
        }
    }

    private int validateLength(String input) {
        // Examples: "" gives 1, a 51-character name gives 2, and "Music" gives 10. A name of only
        // spaces has length of at least 1 and passes.
        if (input == null || input.length() < 1) {
            return 1;
        }

        if (input.length() > 50) {
            return 2;
        }

        return 10;
    }

    public void setListener(OnFolderCreatedListener listener) {
        this.listener = listener;
    }

    public interface OnFolderCreatedListener {
        void onFolderCreated(File file);
    }
}
