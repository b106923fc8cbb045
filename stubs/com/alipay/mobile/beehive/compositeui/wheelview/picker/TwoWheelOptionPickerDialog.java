// Stand-in for mPaaS beehive picker: two-column option picker dialog (two independent NumberPickers
// with negative/positive buttons). Back/outside touch cancels through the Dialog's cancel listener.
package com.alipay.mobile.beehive.compositeui.wheelview.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

public class TwoWheelOptionPickerDialog extends Dialog {

    public interface OnOptionPickListener {
        void onOptionPicked(String leftOption, int leftIndex, String rightOption, int rightIndex);
    }

    private final NumberPicker leftWheel;
    private final NumberPicker rightWheel;
    private OnOptionPickListener onOptionPickListener;
    private View.OnClickListener negativeListener;

    public TwoWheelOptionPickerDialog(Activity activity, String title, String positiveText, String negativeText,
                                      String[] leftOptions, String[] rightOptions) {
        super(activity);
        PickerLayout layout = new PickerLayout(activity, title, positiveText, negativeText);
        leftWheel = layout.addWheel(activity, leftOptions);
        rightWheel = layout.addWheel(activity, rightOptions);
        layout.positiveButton.setOnClickListener(v -> {
            dismiss();
            int left = leftWheel.getValue();
            int right = rightWheel.getValue();
            if (onOptionPickListener != null) {
                onOptionPickListener.onOptionPicked(PickerLayout.optionAt(leftOptions, left), left,
                        PickerLayout.optionAt(rightOptions, right), right);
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

    public void setLeftSelectedIndex(int index) {
        PickerLayout.select(leftWheel, index);
    }

    public void setRightSelectedIndex(int index) {
        PickerLayout.select(rightWheel, index);
    }
}
