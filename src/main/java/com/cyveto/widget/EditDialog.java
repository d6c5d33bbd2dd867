/*
 * Dialog built from the dialog_edit layout with a transparent window background, a title view, a
 * text field and cancel and submit buttons. Submit hands the trimmed text to OnEditListener with
 * BUTTON_POSITIVE and then dismisses; cancel calls cancel() and never reaches the listener.
 * Builder collects settings and applies them all in create(), defaulting to non-cancelable.
 */
package com.cyveto.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入对话框：标题、单行输入框、取消/保存；保存时把输入文字交给 OnEditListener。
 */
public class EditDialog extends Dialog {

    public interface OnEditListener {
        void onEdit(DialogInterface dialog, int which, String text);
    }

    private TextView titleView;
    private EditText editText;
    private OnEditListener listener;

    public EditDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutIds.dialog_edit);
        // A transparent window background leaves only the layout's own drawing visible, without
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleView = (TextView) findViewById(ResourceIds.ViewIds.title);
        editText = (EditText) findViewById(ResourceIds.ViewIds.editText);
        findViewById(ResourceIds.ViewIds.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(ResourceIds.ViewIds.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss, and the text is trimmed, so
                    // whitespace-only input arrives as an empty string.
                    listener.onEdit(EditDialog.this, DialogInterface.BUTTON_POSITIVE, editText.getText().toString().trim());
                }
                dismiss();
            }
        });
    }

    /**
     * Writes into the layout's title view, since the window title is turned off; a CharSequence
     * argument would pick Dialog.setTitle instead of this overload.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDefaultText(String text) {
        editText.setText(text);
        // Moves the cursor to the end of the default text; skipped for null, which setText shows
        // as empty.
        if (text != null) editText.setSelection(editText.getText().length());
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setListener(OnEditListener listener) {
        this.listener = listener;
    }

    public static class Builder {

        private final Context context;
        private String title;
        private String defaultText;
        private String hint;
        private OnEditListener listener;
        /**
         * False by default, so a built dialog closes only through its buttons unless
         * setCancelable(true) is called.
         */
        private boolean cancelable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDefaultText(String defaultText) {
            this.defaultText = defaultText;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setListener(OnEditListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public EditDialog create() {
            EditDialog dialog = new EditDialog(context);
            dialog.setTitle(title);
            dialog.setDefaultText(defaultText);
            dialog.setHint(hint);
            dialog.setListener(listener);
            // The same flag also drives outside-touch dismissal on the next line, so back press
            // and outside touch are enabled together.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }

        public EditDialog show() {
            // Returns the shown dialog so the caller can dismiss it or change it later.
            EditDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
