/*
 * Dialog for choosing which package fields make up a file name, and in what order. Each field is
 * an option digit from 1 to 7, and the chosen digits are kept in order in the string
 * selectedTypes. Chips in an available row and a selected row move between the two rows when
 * tapped, and each move updates selectedTypes and a preview pattern. OK saves the string to
 * preferences and hands it to the listener, and formatTypes later turns that string into a name
 * for a given package.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.res.AttrIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.settings.AppSettings;
import app.util.AppUtils;

import com.jallevia.myapk.fwa.item.PackageDetails;

public class TypeSelectDialog extends BaseDialog {

    public interface OnTypesSelectedListener {
        void onSelected(String type);
    }

    private LinearLayout typeContainer;
    private LinearLayout selectedContainer;
    private TextView previewText;
    private OnTypesSelectedListener listener;

    /**
     * This field is static, so all instances share it. initViews sets it to all seven options
     * before loadTypes reads it.
     */
    static String defaultTypes = "12345";
    private String selectedTypes;

    /**
     * Returns null for a digit that has no label, that is, anything outside 1 to 7. fillContainer
     * skips such chips.
     */
    private View createTypeChip(final int option, final boolean selected) {
        final TextView chip = new AppCompatTextView(getActivity());

        String text = getOptionLabel(option);

        if (text == null) {
            return null;
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // One 7.79 dp step in pixels is used as the right margin and the vertical padding. Twice
        // that step is used as the horizontal padding.
        int marginRight = (int) AppUtils.dpToPx(getContext(), 7.79f);
        lp.rightMargin = marginRight;
        chip.setLayoutParams(lp);

        int padding = marginRight * 2;
        chip.setPadding(padding, marginRight, padding, marginRight);
        chip.setText(text);
        chip.setTextColor(AppUtils.getColorFromAttr(getContext(), AttrIds.chip_text_color));
        chip.setBackgroundResource(DrawableIds.bg_type_chip);

        // Tapping a chip moves it between the available and the selected row
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected is fixed for each chip, so the tapped chip is thrown away and a new
                // chip with the opposite state is added to the other row.
                chip.setOnClickListener(null);
                ((ViewGroup) chip.getParent()).removeView(chip);

                if (selected) {
                    selectedTypes = AppUtils.removeChars(selectedTypes, String.valueOf(option));
                    // The position is the option's index in removeChars(defaultTypes,
                    // selectedTypes). For example, with "1234567" and "145" selected, removing 4
                    // leaves "15". If removeChars drops those digits, "23467" remains and 4 goes
                    // back at index 2, after 2 and 3.
                    getTypeContainer().addView(createTypeChip(option, false),
                            AppUtils.removeChars(defaultTypes, selectedTypes).indexOf(String.valueOf(option)));
                } else {
                    // Newly chosen options are appended, so the order of selection is the order of
                    // the fields in the name.
                    selectedTypes = selectedTypes + String.valueOf(option);
                    getSelectedContainer().addView(createTypeChip(option, true));
                }

                updatePreview();
            }
        });

        return chip;
    }

    private void fillUnselected(String typeList) {
        fillContainer(typeList, false);
    }

    private void fillContainer(String typeList, boolean selected) {
        LinearLayout typeContainer = selected ? selectedContainer : this.typeContainer;
        typeContainer.removeAllViews();

        for (int i = 0; i < typeList.length(); i++) {
            // Each character is read as a single digit, so the options can only be numbered 0 to
            // 9.
            int c = typeList.charAt(i) - '0';
            View v = createTypeChip(c, selected);
            if (v != null) {
                typeContainer.addView(v);
            }
        }
    }

    private void showSelected(String typeList) {
        fillContainer(typeList, true);
        updatePreview();
    }

    public static String loadSavedTypes(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cf_extra", Context.MODE_PRIVATE);
        // When nothing has been saved yet, options 1, 4 and 5 are preselected, in that order.
        return sharedPreferences.getString("types", "145");
    }

    private static String getOptionValue(int option, PackageDetails entry) {
        switch (option) {
            case 1:
                return entry.title;
            case 2:
                return AppUtils.removeAccents(entry.title);
            case 3:
                return entry.packageName;
            case 4:
                return String.valueOf(entry.versionCode);
            case 5:
                return entry.versionName;
            case 6:
                return "minsdk" + entry.minSdk;
            case 7:
                return "targetsdk" + entry.targetSdk;
        }
        return null;
    }

    private String getOptionLabel(int option) {
        switch (option) {
            case 1:
                return getString(StringIds.type_app_name);
            case 2:
                return getString(StringIds.type_app_name_no_accent);
            case 3:
                return getString(StringIds.type_package_name);
            case 4:
                return getString(StringIds.type_version_code);
            case 5:
                return getString(StringIds.type_version_name);
            case 6:
                return getString(StringIds.type_min_sdk);
            case 7:
                return getString(StringIds.type_target_sdk);
        }
        return null;
    }

    /**
     * Fields are joined with the separator setting. For example, "145" with the title "Maps",
     * versionCode 12 and an empty versionName gives "Maps", the separator and "12". The empty
     * field is left out along with its separator.
     */
    public static String formatTypes(String selectedTypes, PackageDetails entry) {
        if (entry == null) return null;

        String separator = AppSettings.getInstance().getSeparator();
        StringBuilder sb = new StringBuilder();
        int len = selectedTypes.length();
        for (int i = 0; i < len; i++) {
            int option = selectedTypes.charAt(i) - '0';

            String v = getOptionValue(option, entry);

            // A field with no value is left out together with its separator.
            if (TextUtils.isEmpty(v)) continue;

            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(v);
        }
        return sb.toString();
    }

    /**
     * Builds the preview from the pattern key of each chosen option. The separator goes only
     * between keys, and the extension list is added at the end. For example, "145" gives "name",
     * the separator, "vCode", the separator, "vName", then ".apk|aspk|apks".
     */
    private String buildPatternText() {
        if (selectedTypes == null) return null;

        String separator = AppSettings.getInstance().getSeparator();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedTypes.length(); i++) {
            int option = selectedTypes.charAt(i) - '0';

            sb.append(getPatternKey(option));

            if (i < selectedTypes.length() - 1) {
                sb.append(separator);
            }
        }
        sb.append(".apk|aspk|apks");
        return sb.toString();
    }

    private String getPatternKey(int option) {
        switch (option) {
            case 1:
                return "name";
            case 2:
                return "naName";
            case 3:
                return "pkgName";
            case 4:
                return "vCode";
            case 5:
                return "vName";
            case 6:
                return "minsdk";
            case 7:
                return "targetsdk";
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_name_format;
    }

    @Override
    protected void initViews() {
        // This must run before loadTypes so that the available row offers all seven options.
        defaultTypes = "1234567";

        typeContainer = (LinearLayout) findView(ViewIds.layout_types);
        selectedContainer = (LinearLayout) findView(ViewIds.layout_selected_types);
        previewText = (TextView) findView(ViewIds.tv_pattern_preview);
        loadTypes();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void bindListeners() {
        View okButton = findView(ViewIds.tv_ok);

        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty selection is refused and the dialog stays open, so neither the
                    // saved string nor the listener ever gets an empty string.
                    if (TextUtils.isEmpty(selectedTypes)) {
                        showMessage(getString(StringIds.msg_empty_input));
                        return;
                    }

                    // The string is saved before the listener is called, so loadSavedTypes already
                    // returns the new value during onSelected.
                    saveTypes();

                    if (listener != null) listener.onSelected(selectedTypes);

                    dismissAllowingStateLoss();
                }
            });
        }

        View cancelButton = findView(ViewIds.tv_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    private void loadTypes() {
        selectedTypes = loadSavedTypes(getContext());
        // The available row is filled from the options that are not selected, and it keeps the
        // default order.
        fillUnselected(AppUtils.removeChars(defaultTypes, selectedTypes));
        showSelected(selectedTypes);
    }

    private void saveTypes() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("cf_extra", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("types", selectedTypes);
        editor.apply();
    }

    private void updatePreview() {
        previewText.setText(buildPatternText());
    }

    private LinearLayout getTypeContainer() {
        return typeContainer;
    }

    private LinearLayout getSelectedContainer() {
        return selectedContainer;
    }

    public void setListener(OnTypesSelectedListener listener) {
        this.listener = listener;
    }
}
