/*
 * Shows a full-width dialog holding a NumberPicker, anchored to the bottom of the screen, and can
 * be created directly or through NumberPickerDialogBuilder. The constructor inflates the layout
 * and installs one permanent value-change listener on the picker. That listener forwards to
 * whatever listener field is set at the time. The builder stores the range, the start value and
 * the listeners, and create applies both bounds before the value.
 */
package com.cyveto.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

public class NumberPickerDialog extends Dialog {

    private NumberPicker numberPicker;

    private NumberPicker.OnValueChangeListener valueChangeListener;

    public NumberPickerDialog(Context context) {
        // Theme 0 makes Dialog use the default dialog theme of the context.
        this(context, 0);
    }

    public NumberPickerDialog(Context context, int theme) {
        super(context, theme);
        setupWindow();
    }

    private void setupWindow() {
        // Must precede setContentView, since window features cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutIds.dialog_numberpicker);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFullWidth(false);

        initPicker();
    }

    private void initPicker() {
        numberPicker = (NumberPicker) findViewById(ResourceIds.ViewIds.numberpicker);
        // Keeps the picker's inner text field from taking focus, so values are chosen by scrolling
        // rather than typed.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Because the field is read on each change, setOnValueChangeListener can replace
                // or clear the listener at any time without touching the picker.
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChange(picker, oldVal, newVal);
                }
            }
        });
    }

    /**
     * Clears the decor padding so MATCH_PARENT reaches the screen edges; the width is the full
     * screen and the height wraps the content.
     */
    public void setFullWidth(boolean fullWidth) {
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        win.getDecorView().setPadding(0, 0, 0, 0);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
    }

    /**
     * NumberPicker rejects negative bounds with IllegalArgumentException.
     */
    public void setMaxValue(int value) {
        numberPicker.setMaxValue(value);
    }

    public void setMinValue(int value) {
        numberPicker.setMinValue(value);
    }

    public void setValue(int value) {
        numberPicker.setValue(value);
    }

    public int getValue() {
        return numberPicker.getValue();
    }

    public void setOnValueChangeListener(NumberPicker.OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }


    public static class NumberPickerDialogBuilder {

        private Context context;

        /**
         * Unset bounds and value stay 0, which gives a range holding only 0.
         */
        private int maxValue;
        private int minValue;
        private int value;

        private NumberPicker.OnValueChangeListener valueChangeListener;
        private DialogInterface.OnDismissListener dismissListener;

        public NumberPickerDialogBuilder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return this.context;
        }

        public NumberPickerDialogBuilder setMaxValue(int value) {
            this.maxValue = value;
            return this;
        }

        public NumberPickerDialogBuilder setMinValue(int value) {
            this.minValue = value;
            return this;
        }

        public NumberPickerDialogBuilder setValue(int value) {
            this.value = value;
            return this;
        }

        public NumberPickerDialogBuilder setOnValueChangeListener(NumberPicker.OnValueChangeListener listener) {
            this.valueChangeListener = listener;
            return this;
        }

        public NumberPickerDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public NumberPickerDialog create() {
            NumberPickerDialog dialog = new NumberPickerDialog(context);

            // Bounds go in before the value so the picker places it within the final range; for
            // example, max 10, min 1 and value 5 show 5.
            dialog.setMaxValue(maxValue);
            dialog.setMinValue(minValue);
            dialog.setValue(value);

            dialog.setOnValueChangeListener(valueChangeListener);
            // Uses Dialog's own dismiss listener; null leaves none set.
            dialog.setOnDismissListener(dismissListener);

            return dialog;
        }

        public NumberPickerDialog createAndShow() {
            NumberPickerDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

}
