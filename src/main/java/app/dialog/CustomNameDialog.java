/*
 * A dialog for composing a file name pattern from seven placeholder tokens. It shows a live
 * preview in which each token is replaced by an example word, stores the pattern in shared
 * preferences, and passes it to a listener. When the dialog starts, it reloads the saved pattern
 * and builds one clickable row per token; clicking a row appends that token to the field. A text
 * watcher keeps the preview current. The static fillPlaceholders later swaps the same tokens for a
 * real package's values, and all of these methods share the one static token list and its order.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jallevia.myapk.fwa.item.PackageDetails;

import app.res.AttrIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.apkinfo.ViewBackgroundUtils;
import app.util.AppUtils;

public class CustomNameDialog extends BaseDialog {
    /**
     * Token list shared by the option rows, the preview and fillPlaceholders; its order sets both
     * the row order and the order of substitution.
     */
    private static final List<String> placeholders = new ArrayList();

    private LinearLayout optionsContainer;
    private OnNameSelectedListener listener;
    private EditText inputField;
    /**
     * Last pattern read from the field, set on load and on confirm; saveInput writes this value,
     * so it must be refreshed first.
     */
    private String inputText;
    private TextView previewText;

    static {
        placeholders.add("{i1}");
        placeholders.add("{i2}");
        placeholders.add("{i3}");
        placeholders.add("{i4}");
        placeholders.add("{i5}");
        placeholders.add("{i6}");
        placeholders.add("{i7}");
    }

    /**
     * A null label for an unknown token makes createOptionView skip that row.
     */
    private String getLabel(String key) {
        switch (key) {
            case "{i1}":
                return getString(StringIds.label_app_name);
            case "{i2}":
                return getString(StringIds.label_app_name_no_accent);
            case "{i3}":
                return getString(StringIds.label_package_name);
            case "{i4}":
                return getString(StringIds.label_version_code);
            case "{i5}":
                return getString(StringIds.label_version_name);
            case "{i6}":
                return getString(StringIds.label_min_sdk);
            case "{i7}":
                return getString(StringIds.label_target_sdk);
            default:
                return null;
        }
    }

    /**
     * Replaces each token with the package's value, e.g. "{i1}_{i4}" for title "Notes" and version
     * code 12 gives "Notes_12". Returns null when pkg is null, and text without tokens comes back
     * unchanged.
     */
    public static String fillPlaceholders(String value, PackageDetails pkg) {
        if (pkg == null) {
            return null;
        }

        for (String key : placeholders) {
            value = value.replace(key, getValue(key, pkg));
        }

        return value;
    }

    /**
     * {i2} is the title with accents removed; the numeric fields are turned into text. Any key
     * outside the seven cases gives an empty string.
     */
    private static String getValue(String key, PackageDetails pkg) {
        switch (key) {
            case "{i1}":
                return pkg.title;
            case "{i2}":
                return AppUtils.removeAccents(pkg.title);
            case "{i3}":
                return pkg.packageName;
            case "{i4}":
                return String.valueOf(pkg.versionCode);
            case "{i5}":
                return pkg.versionName;
            case "{i6}":
                return pkg.minSdk + "";
            case "{i7}":
                return pkg.targetSdk + "";
        }

        return "";
    }

    // Preview of the resulting file name, with each placeholder shown by its example word
    private String getNamePattern(String value) {
        // A null pattern leaves the preview without text.
        if (value == null) {
            return null;
        }

        StringBuilder name = new StringBuilder();

        for (String key : placeholders) {
            value = value.replace(key, getExample(key));
        }

        name.append(value);
        // The suffix is appended literally, so "{i1}-{i5}" previews as "name-vName.apk|aspk|apks".
        name.append(".apk|aspk|apks");
        return name.toString();
    }

    private String getExample(String key) {
        switch (key) {
            case "{i1}":
                return "name";
            case "{i2}":
                return "naName";
            case "{i3}":
                return "pkgName";
            case "{i4}":
                return "vCode";
            case "{i5}":
                return "vName";
            case "{i6}":
                return "minsdk";
            case "{i7}":
                return "targetsdk";
        }

        // An unknown key is shown as the token itself.
        return key;
    }

    private void insertPlaceholder(String placeholder, View option) {
        // Always appends at the end of the text, not at the cursor; setText fires the watcher, so
        // the preview follows.
        String inputText = inputField.getText().toString();
        inputText += placeholder;
        inputField.setText(inputText);
    }

    public void setListener(OnNameSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_custom_name;
    }

    private void onConfirmClicked(View view) {
        inputText = inputField.getText().toString();

        // An empty pattern shows a message and keeps the dialog open without saving.
        if (TextUtils.isEmpty(inputText)) {
            showMessage(getString(StringIds.msg_empty_name));
            return;
        }

        // Saved before the listener is told, so the next opening restores this pattern.
        saveInput();

        if (listener != null) {
            listener.onNameSelected(inputText);
        }

        dismissAllowingStateLoss();
    }

    private void onCancelClicked(View view) {
        dismissAllowingStateLoss();
    }

    private void loadSavedInput() {
        // Defaults to "" on first use, so the preview then shows only the extension suffix.
        inputText = getContext()
                .getSharedPreferences("cf_extra", Context.MODE_PRIVATE).getString("cus_input", "");
        inputField.setText(inputText);
        // Sets the preview directly rather than depending on the text watcher.
        updatePreview(inputText);
    }

    private void saveInput() {
        SharedPreferences.Editor editor = getContext()
                .getSharedPreferences("cf_extra", Context.MODE_PRIVATE).edit();
        editor.putString("cus_input", inputText);
        // apply writes in the background and does not report failure.
        editor.apply();
    }

    private void updatePreview(String text) {
        previewText.setText(getNamePattern(text));
    }

    @SuppressLint("SetTextI18n")
    private View createOptionView(String placeholder) {
        AppCompatTextView option = new AppCompatTextView(requireActivity());
        String label = getLabel(placeholder);

        if (label == null) {
            return null;
        }

        // Small circle bullet, sized from 3 dp and tinted with the theme text color, placed before
        // the label.
        Drawable circle = ViewBackgroundUtils.createCircleDrawable((int) AppUtils.dpToPx(requireContext(), 3),
                AppUtils.getColorFromAttr(requireContext(), AttrIds.text_color));

        // Each row spans the full width and is 28 dp tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) AppUtils.dpToPx(requireContext(), 28)
        );

        option.setGravity(Gravity.CENTER_VERTICAL);
        option.setLayoutParams(params);
        // Row text reads like "label ({i1})", formatted with Locale.US.
        option.setText(String.format(Locale.US, "%1$s (%2$s)", label, placeholder));
        option.setTextColor(AppUtils.getColorFromAttr(requireContext(), AttrIds.text_color));
        option.setTextSize(12);
        option.setCompoundDrawablesRelativeWithIntrinsicBounds(circle, null, null, null);
        option.setCompoundDrawablePadding((int) AppUtils.dpToPx(requireContext(), 4));
        option.setOnClickListener(view -> insertPlaceholder(placeholder, view));
        ViewBackgroundUtils.setSelectableBackground(option);
        return option;
    }

    private void createViews() {
        // Clears old rows so a repeated call does not duplicate them.
        optionsContainer.removeAllViews();

        for (String placeholder : placeholders) {
            View option = createOptionView(placeholder);

            if (option != null) {
                optionsContainer.addView(option);
            }
        }
    }

    @Override
    protected void initViews() {
        optionsContainer = (LinearLayout) findView(ViewIds.ll_placeholders);
        previewText = (TextView) findView(ViewIds.tv_name_preview);
        inputField = (EditText) findView(ViewIds.edt_custom_name);
        loadSavedInput();
        createViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A dialog resumed without a listener closes itself, because a confirmed name would have
        // nowhere to go.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void bindListeners() {
        View doneBtn = findView(ViewIds.tv_done);

        if (doneBtn != null) {
            doneBtn.setOnClickListener(view ->
                    onConfirmClicked(view));
        }

        View cancelBtn = findView(ViewIds.tv_cancel);

        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(view -> onCancelClicked(view));
        }

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including text set by insertPlaceholder.
                updatePreview(editable.toString());
            }
        });
    }

    /**
     * Receives the non-empty pattern with its tokens still unresolved; fillPlaceholders can
     * resolve them per package.
     */
    public interface OnNameSelectedListener {
        void onNameSelected(String text);
    }
}
