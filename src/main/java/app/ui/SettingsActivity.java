/*
 * Builds a settings screen whose rows read values from the AppSettings singleton, change them on
 * click and refresh their labels through the update helpers. Storage access takes one of two
 * branches. On Android R and later it requests all-files access under request code 120; earlier
 * versions ask the user to pick the SD card root in the document-tree picker, also under 120, and
 * the result callback stores the granted tree URI. The runtime storage permission result is
 * handled under code 10111 and, once granted, opens the folder picker dialog. The option switch is
 * written back to AppSettings only in onPause.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.jallevia.myapk.fwa.MyApkApplication;
import com.jallevia.myapk.fwa.activity.BaseActivity;
import com.jallevia.myapk.fwa.activity.DeviceInfoActivity;
import com.jallevia.myapk.fwa.activity.TouchSampleRateActivity;
import com.jallevia.myapk.fwa.activity.dlt.DeepLinkTestActivity;

import app.util.FileUtils;
import app.util.PremiumHelperUtils;
import app.util.StoragePermissionUtils;
import app.util.StorageUtils;
import app.util.DialogColorizer;

import app.dialog.OptionsDialog;
import app.dialog.FolderPickerFragment;

import app.core.ActivityProvider;
import app.res.ViewIds;
import app.res.LayoutIds;
import app.res.StringIds;

import app.settings.AppSettings;

public class SettingsActivity extends BaseActivity {
    /**
     * These static forwarders let the anonymous listeners and dialog callbacks reach the private
     * methods through an activity reference.
     */
    static void callResetSettings(SettingsActivity activity) {
        activity.resetSettings();
    }

    static void callRenameDialog(SettingsActivity activity) {
        activity.showRenameDialog();
    }

    static void callColorDialog(SettingsActivity activity) {
        activity.showColorDialog();
    }

    static void callFolderPicker(SettingsActivity activity) {
        activity.openFolderPicker();
    }

    static void callUpdateMode(SettingsActivity activity) {
        activity.updateModeLabel();
    }

    static void callUpdateExtension(SettingsActivity activity) {
        activity.updateExtensionLabel();
    }

    static void callUpdateFolderText(SettingsActivity activity) {
        activity.updateFolderText();
    }

    /**
     * Assigned in initViews before the first updateModeLabel call; updateModeLabel uses it without
     * a null check, so the layout must contain modeText.
     */
    private TextView modeLabel;

    private void resetSettings() {
        // Nothing is reset until the user confirms; the Runnable is handed to restoreDefaults to
        // run once defaults are restored.
        showConfirmDialog(getString(StringIds.restoreDefaultsConfirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                AppSettings.getInstance().restoreDefaults(SettingsActivity.this.getApplicationContext(), new Runnable() {
                    @Override
                    public void run() {
                        // onPause stores the switch, so it shows the restored value before the
                        // screen is created again with the restored settings and theme.
                        optionSwitch.setChecked(AppSettings.getInstance().isOptionEnabled());
                        recreate();
                    }
                });
            }
        });
    }

    /**
     * updateFolderText checks this for null, so a layout without folderNameText is tolerated.
     */
    private TextView folderLabel;

    /**
     * Row for SD card tree access below Android R or for all-files access on R and later;
     * initViews dereferences it directly, so the layout must contain treeAccessRow.
     */
    private ViewGroup folderRow;

    /**
     * Each label field is assigned before its update method runs, because the update methods write
     * into those fields.
     */
    private void initViews() {
        TextView outputPathText = findViewById(ViewIds.outputPathText);
        if (outputPathText != null) {
            // The output path and storage text are set once at creation and are not refreshed
            // while the screen stays open.
            outputPathText.setText(getString(StringIds.outputPathFormat, AppSettings.getInstance().getOutputPath(this)));
        }

        TextView storageInfoText = findViewById(ViewIds.storageInfoText);
        if (storageInfoText != null) {
            storageInfoText.setText(getString(StringIds.storageLabel) + ": " + AppSettings.getInstance().getStorageInfo(this));
        }

        View close = findViewById(ViewIds.backButton);
        if (close != null) {
            close.setOnClickListener(v1 -> onCloseClicked(v1));
        }

        View storage = findViewById(ViewIds.storageButton);
        if (storage != null) {
            // The view with id storageButton opens the rate dialog.
            storage.setOnClickListener(v1 -> onRateClicked(v1));
        }

        View help = findViewById(ViewIds.helpButton);
        if (help != null) {
            help.setOnClickListener(v1 -> onHelpClicked(v1));
        }

        View about = findViewById(ViewIds.aboutButton);
        if (about != null) {
            // Starts the provider's default activity class rather than AboutActivity directly.
            about.setOnClickListener(v1 -> onAboutClicked(v1));
        }


        // onResume hides or shows the row if it exists, and falls back to the button otherwise.
        firstActionView = findViewById(ViewIds.removeAdsRow);
        secondActionView = findViewById(ViewIds.removeAdsButton);
        if (secondActionView != null) {
            secondActionView.setOnClickListener(v1 -> onRemoveAdsClicked(v1));
        }

        View folder = findViewById(ViewIds.folderPickerButton);
        if (folder != null) {
            folder.setOnClickListener(v1 -> onFolderClicked(v1));
        }

        View colorButton = findViewById(ViewIds.colorButton);
        if (colorButton != null) {
            colorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callColorDialog(SettingsActivity.this);
                }
            });
        }

        View resetButton = findViewById(ViewIds.resetButton);
        if (resetButton != null) {
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callResetSettings(SettingsActivity.this);
                }
            });
        }

        View modeButton = findViewById(ViewIds.modeButton);
        if (modeButton != null) {
            modeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored flag is flipped first, and the label then re-reads it from
                    // AppSettings, so the label always shows the stored state.
                    boolean enabled = AppSettings.getInstance().isModeEnabled();
                    AppSettings.getInstance().setModeEnabled(!enabled);
                    callUpdateMode(SettingsActivity.this);
                }
            });
        }

        modeLabel = (TextView) findViewById(ViewIds.modeText);
        updateModeLabel();
        folderLabel = (TextView) findViewById(ViewIds.folderNameText);
        updateFolderText();
        View folderNameButton = findViewById(ViewIds.folderNameButton);
        if (folderNameButton != null) {
            folderNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callRenameDialog(SettingsActivity.this);
                }
            });
        }

        extensionLabel = findViewById(ViewIds.extensionText);
        updateExtensionLabel();
        View extensionButton = findViewById(ViewIds.extensionButton);
        if (extensionButton != null) {
            extensionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // nextExtension advances the stored extension; updateExtensionLabel maps the
                    // new value to its label text.
                    AppSettings.getInstance().nextExtension();
                    callUpdateExtension(SettingsActivity.this);
                }
            });
        }

        View deviceInfoButton = findViewById(ViewIds.deviceInfoButton);
        if (deviceInfoButton != null) {
            deviceInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(SettingsActivity.this, DeviceInfoActivity.class));
                }
            });
        }

        View deepLinkTestButton = findViewById(ViewIds.deepLinkTestButton);
        if (deepLinkTestButton != null) {
            deepLinkTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(SettingsActivity.this, DeepLinkTestActivity.class));
                }
            });
        }

        View touchSampleRateButton = findViewById(ViewIds.touchSampleRateButton);
        if (touchSampleRateButton != null) {
            touchSampleRateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(SettingsActivity.this, TouchSampleRateActivity.class));
                }
            });
        }

        this.folderRow = (ViewGroup) findViewById(ViewIds.treeAccessRow);
        this.folderRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On R and later, all-files access is requested under code 120 only if missing,
                // and the method returns either way, so the tree-picker dialog is never shown
                // there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!StoragePermissionUtils.hasAllFilesAccess())
                        StoragePermissionUtils.requestStoragePermissionWithCode(SettingsActivity.this, 120);
                    return;
                }
                // Below R, an existing tree grant means there is nothing to do; otherwise the user
                // sees the rationale and the picker opens only after confirming.
                if (FileUtils.hasDocumentTreeAccess(SettingsActivity.this))
                    return;
                SettingsActivity.this.showConfirmDialog(SettingsActivity.this.getString(StringIds.treeAccessRationale), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        SettingsActivity.callFolderPicker(SettingsActivity.this);
                    }
                });
            }
        });
        // Runs after the listener is attached so the row's visibility and status match the current
        // permissions as soon as the screen opens.
        updateFolderRow();
        this.optionSwitch = (SwitchCompat) findViewById(ViewIds.optionSwitch);
        // Loaded from AppSettings here; toggling does not write immediately, because the value is
        // saved only in onPause.
        this.optionSwitch.setChecked(AppSettings.getInstance().isOptionEnabled());
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onRateClicked(View view) {
        PremiumHelperUtils.showRateDialog(this);
    }

    private void onHelpClicked(View view) {
        PremiumHelperUtils.openSettings(this);
    }

    private void onAboutClicked(View view) {
        openDefaultActivity();
    }

    private void onRemoveAdsClicked(View view) {
        PremiumHelperUtils.sendFeedback(this, "remove_ads");
    }

    private void onFolderClicked(View view) {
        // Without permission the dialog is deferred; onRequestPermissionsResult or
        // onActivityResult opens it once permission is granted.
        if (StoragePermissionUtils.hasStoragePermission(this)) {
            showFolderDialog();
        } else {
            StoragePermissionUtils.requestStoragePermission(this);
        }
    }

    private TextView extensionLabel;
    private View firstActionView, secondActionView;
    private SwitchCompat optionSwitch;
    /**
     * True while a folder dialog request is waiting because the fragment state was already saved;
     * onResumeFragments retries it.
     */
    private boolean pendingFolderDialog;

    private void openDefaultActivity() {
        // With no provider, the click does nothing.
        ActivityProvider provider = ((MyApkApplication) this.getApplication()).getActivityProvider();
        if (provider != null)
            startActivity(new Intent(this, provider.getDefaultActivityClass()));
    }

    private void setupPlaceholder() {
    }

    private void showColorDialog() {
        new OptionsDialog().show(getSupportFragmentManager(), "SelectColorDialog");
    }

    private void showFolderDialog() {
        // The dialog cannot be shown after the state was saved; retry in onResumeFragments.
        if (!getSupportFragmentManager().isStateSaved()) {
            (new FolderPickerFragment()).show(getSupportFragmentManager(), "MusicFolderDialog");
            // The flag is cleared after a successful show, so onResumeFragments does not open a
            // second dialog.
            pendingFolderDialog = false;
        } else {
            pendingFolderDialog = true;
        }
    }

    private void showRenameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.folderNameTitle));
        builder.setMessage(getString(StringIds.folderNameMessage));
        View contentView = getLayoutInflater().inflate(LayoutIds.folderNameDialog, null);
        final EditText input = contentView.findViewById(ViewIds.nameInput);
        // The input is prefilled with the current name, and the caret is placed at the end of it.
        input.setText(AppSettings.getInstance().getFolderName());
        input.setSelection(input.getText().length());
        builder.setView(contentView);
        // The builder's handlers are empty placeholders; the positive one is replaced once the
        // dialog is shown.
        builder.setPositiveButton(getString(StringIds.okLabel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        builder.setNegativeButton(getString(StringIds.cancelLabel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        AlertDialog dialog = builder.show();
        // Applied after show, because the dialog's views exist only at that point.
        DialogColorizer.INSTANCE.applyColors(this, dialog);
        // Replaces the positive button's handler so that an invalid name keeps the dialog open.
        View btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn != null)
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String newValue = input.getText().toString();
                    // Empty input is stored as "-", which still goes through the name check below.
                    if (TextUtils.isEmpty(newValue))
                        newValue = "-";
                    if (!FileUtils.isPlainFileName(newValue)) {
                        // An invalid name only replaces the message; the dialog stays open with
                        // the typed text so it can be corrected.
                        dialog.setMessage(SettingsActivity.this.getString(StringIds.invalidFolderName));
                    } else {
                        AppSettings.getInstance().setFolderName(SettingsActivity.this.getApplicationContext(), newValue);
                        SettingsActivity.callUpdateFolderText(SettingsActivity.this);
                        dialog.dismiss();
                    }
                }
            });
    }

    private void openFolderPicker() {
        // Does nothing when tree access already exists; otherwise the chosen tree arrives in
        // onActivityResult under code 120.
        if (FileUtils.hasDocumentTreeAccess(this))
            return;
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        PremiumHelperUtils.reloadPremiumState();
        startActivityForResult(intent, 120);
    }

    /**
     * The status shows whichever permission applies on this SDK level.
     */
    private void updateFolderRow() {
        if (this.folderRow == null)
            return;
        // On R and later, the row disappears once all-files access is held; until then it shows
        // the all-files title with an Off status.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (StoragePermissionUtils.hasAllFilesAccess()) {
                this.folderRow.setVisibility(View.GONE);
            } else {
                ((TextView) this.folderRow.findViewById(ViewIds.treeAccessTitle)).setText(getString(StringIds.allFilesAccessTitle));
                ((TextView) this.folderRow.findViewById(ViewIds.treeAccessStatus)).setText(getString(StringIds.stateOff));
            }
            return;
        }
        // Below R, the row appears only when an external SD card is present, and its status
        // reflects whether a document tree grant exists.
        if (FileUtils.hasExternalSdCard(this)) {
            this.folderRow.setVisibility(View.VISIBLE);
            TextView status = this.folderRow.findViewById(ViewIds.treeAccessStatus);
            if (FileUtils.hasDocumentTreeAccess(this)) {
                status.setText(getString(StringIds.stateOn));
            } else {
                status.setText(getString(StringIds.stateOff));
            }
        } else {
            this.folderRow.setVisibility(View.GONE);
        }
    }

    private void updateModeLabel() {
        if (AppSettings.getInstance().isModeEnabled()) {
            modeLabel.setText(getString(StringIds.stateOn));
        } else {
            modeLabel.setText(getString(StringIds.stateOff));
        }
    }

    private void updateExtensionLabel() {
        String ext = AppSettings.getInstance().getExtension();
        // Switching on a String throws NullPointerException when ext is null; any value other than
        // these four leaves the label's previous text.
        switch (ext) {
            case ".apkm":
                extensionLabel.setText(getString(StringIds.apkmLabel));
                break;
            case ".apks":
                extensionLabel.setText(getString(StringIds.apksLabel));
                break;
            case ".xapk":
                extensionLabel.setText(getString(StringIds.xapkLabel));
                break;
            case ".aspk":
                extensionLabel.setText(getString(StringIds.aspkLabel));
                break;
        }
    }

    private void updateFolderText() {
        if (folderLabel != null)
            folderLabel.setText(getString(StringIds.folderNameFormat, AppSettings.getInstance().getFolderName()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A granted permission opens the folder dialog; on R and later the row is re-read because
        // its state there depends on hasAllFilesAccess.
        if (requestCode == 10111) {
            if (StoragePermissionUtils.hasStoragePermission(this)) {
                showFolderDialog();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                updateFolderRow();
            }
            return;
        }
        if (requestCode == 120) {
            // On R and later, code 120 came from the all-files request, so only the row state
            // needs refreshing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                updateFolderRow();
                return;
            }
            // A cancelled picker or missing data leaves everything unchanged,
            // which ends any re-prompt cycle.
            if (resultCode == RESULT_OK && data != null) {
                Uri treeUri = data.getData();
                if (treeUri != null) {
                    if (StorageUtils.isSdCardRoot(treeUri)) {
                        // Flag value 3 combines the read (1) and write (2) URI grant flags, so the
                        // tree grant persists across restarts.
                        getContentResolver().takePersistableUriPermission(treeUri, 3);
                        AppSettings.getInstance().setTreeUri(this, treeUri);
                        updateFolderRow();
                    } else {
                        // A tree other than the SD card root has its grant released, and
                        // confirming the dialog reopens the picker for another try.
                        getContentResolver().releasePersistableUriPermission(treeUri, 3);
                        showConfirmDialog(getString(StringIds.wrongTreeSelected), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                SettingsActivity.callFolderPicker(SettingsActivity.this);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every lookup there depends on it.
        setContentView(LayoutIds.settingsActivity);
        initViews();
        setupPlaceholder();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including the one before recreate, so the stored value follows the
        // switch.
        AppSettings.getInstance().setOptionEnabled(getApplicationContext(), this.optionSwitch.isChecked());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request does nothing here; the user can tap the folder row again.
        if (requestCode == 10111 && StoragePermissionUtils.hasStoragePermission(this)) {
            showFolderDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Premium state is checked on each resume, so the remove-ads row hides as soon as the
        // state changes and the screen comes back.
        View actionView = firstActionView != null ? firstActionView : secondActionView;
        if (actionView != null)
            actionView.setVisibility(PremiumHelperUtils.isPremium() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Retries a dialog that showFolderDialog deferred while state was saved, now that fragment
        // transactions are allowed again.
        if (pendingFolderDialog)
            showFolderDialog();
    }
}
