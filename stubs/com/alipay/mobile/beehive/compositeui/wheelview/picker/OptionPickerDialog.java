// Stand-in for mPaaS beehive picker: one-column option picker dialog (a NumberPicker with
// negative/positive buttons). Back/outside touch cancels through the Dialog's cancel listener.
package com.alipay.mobile.beehive.compositeui.wheelview.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

public class OptionPickerDialog extends Dialog {

    public interface OnOptionPickListener {
        void onOptionPicked(String option, int index);
    }

    private final NumberPicker wheel;
    private OnOptionPickListener onOptionPickListener;
    private View.OnClickListener negativeListener;

    public OptionPickerDialog(Activity activity, String title, String positiveText, String negativeText,
                              String[] options) {
        super(activity);
        PickerLayout layout = new PickerLayout(activity, title, positiveText, negativeText);
        wheel = layout.addWheel(activity, options);
        layout.positiveButton.setOnClickListener(v -> {
            dismiss();
            int index = wheel.getValue();
            if (onOptionPickListener != null) {
                onOptionPickListener.onOptionPicked(PickerLayout.optionAt(options, index), index);
            }
        });
        layout.negativeButton.setOnClickListener(v -> {
            dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        });
        setContentView(layout.root);
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
    }

    public void setSelectedIndex(int index) {
        PickerLayout.select(wheel, index);
    }
}
