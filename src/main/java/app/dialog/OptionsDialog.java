/*
 * Shows a bottom sheet with nine option buttons, a mode panel and an on/off flag panel, with
 * values read and formatted through AppSettings. Instead of the inherited inflate-and-hooks path,
 * onCreateView inflates a view binding and calls only bindListeners, which loads the stored mode
 * and flag into fields. The panels change only those local fields. Picking an option closes the
 * sheet and passes option, mode and flag to the application when any of them differs from the
 * stored settings.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.binding.CardGridBinding;

import com.jallevia.myapk.fwa.MyApkApplication;

import app.res.LayoutIds;

import app.settings.AppSettings;

public class OptionsDialog extends BaseBottomDialog {
    /**
     * Null until onCreateView; bindListeners returns early without it.
     */
    private CardGridBinding binding;
    /**
     * Working copies of the stored mode and flag; the panels edit them, and they reach the
     * application only through selectOption.
     */
    private int mode;
    private boolean flag;

    /**
     * Asks AppSettings for the mode after the current one and shows its formatted text on the
     * label.
     */
    private void cycleMode(TextView tv, View v) {
        mode = AppSettings.getInstance().nextMode(mode);
        tv.setText(AppSettings.getInstance().formatMode(getContext(), mode));
    }

    /**
     * Flips the local flag and shows its formatted text; nothing is saved until an option is
     * picked.
     */
    private void toggleFlag(TextView tv, View v) {
        flag = !flag;
        tv.setText(AppSettings.getInstance().formatFlag(getContext(), flag));
    }

    private void onOption9Click(View v) {
        selectOption(9);
    }

    private void onOption1Click(View v) {
        selectOption(1);
    }

    private void onOption2Click(View v) {
        selectOption(2);
    }

    private void onOption3Click(View v) {
        selectOption(3);
    }

    private void onOption4Click(View v) {
        selectOption(4);
    }

    private void onOption5Click(View v) {
        selectOption(5);
    }

    private void onOption6Click(View v) {
        selectOption(6);
    }

    private void onOption7Click(View v) {
        selectOption(7);
    }

    private void onOption8Click(View v) {
        selectOption(8);
    }

    /**
     * Dismisses first, then applies only for options 1 to 9 and only if something changed. For
     * example, option 3 with a stored option of 3 still applies if the flag was toggled, while an
     * out-of-range option only closes the sheet.
     */
    public void selectOption(int option) {
        dismissAllowingStateLoss();

        if (option >= 1 && option <= 9) {
            if (option != AppSettings.getInstance().getOption()
                    || mode != AppSettings.getInstance().getMode()
                    || flag != AppSettings.getInstance().getFlag()) {
                ((MyApkApplication) getActivity().getApplication()).applyOptions(option, mode, flag);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_options;
    }

    /**
     * Does not call super, so prepareData and initViews are not run and getLayoutId is not used on
     * this path.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CardGridBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        bindListeners();

        return rootView;
    }

    @Override
    protected void bindListeners() {
        if (binding == null) {
            return;
        }

        // closeButton, an inherited field, is assigned from the binding before the super call
        // runs.
        closeButton = binding.includedItem.actionButton;
        super.bindListeners();

        // Reloaded on every bind so both panels start from the stored settings rather than earlier
        // edits.
        mode = AppSettings.getInstance().getMode();
        flag = AppSettings.getInstance().getFlag();

        final TextView labelFirst = binding.labelFirst;
        labelFirst.setText(AppSettings.getInstance().getModeLabel(getContext()));
        binding.leftPanel.setOnClickListener(view -> {
            cycleMode(labelFirst, view);
        });

        final TextView labelThird = binding.labelThird;
        labelThird.setText(AppSettings.getInstance().getFlagLabel(getContext()));
        binding.rightPanel.setOnClickListener(view -> {
            toggleFlag(labelThird, view);
        });

        // Each button passes its own fixed option number through a dedicated handler.
        binding.actionButton1.setOnClickListener(this::onOption1Click);
        binding.actionButton2.setOnClickListener(this::onOption2Click);
        binding.actionButton3.setOnClickListener(this::onOption3Click);
        binding.actionButton4.setOnClickListener(this::onOption4Click);
        binding.actionButton5.setOnClickListener(this::onOption5Click);
        binding.actionButton6.setOnClickListener(this::onOption6Click);
        binding.actionButton7.setOnClickListener(this::onOption7Click);
        binding.actionButton8.setOnClickListener(this::onOption8Click);
        binding.actionButton9.setOnClickListener(this::onOption9Click);


    }
}
