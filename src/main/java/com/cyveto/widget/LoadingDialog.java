/*
 * Shows a loading panel with a text message, a transparent background and no dimming, either
 * created directly or through LoadingDialogBuilder. init inflates the layout, finds the message
 * view and sets a default message, so setMessage and getMessage work as soon as the dialog is
 * constructed. The builder collects the two cancel flags and the message and applies them in
 * create.
 */
package com.cyveto.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        this(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    protected LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    protected void init() {
        setContentView(ResourceIds.LayoutIds.dialog_loading);

        messageView = (TextView) findViewById(ResourceIds.ViewIds.notice_content);
        messageView.setText("加载中...");

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of 0 leaves the content behind the dialog undarkened.
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Returns the text currently shown, which is the default message until setMessage runs.
     */
    public String getMessage() {
        return messageView.getText().toString();
    }

    public void setMessageId(int resId) {
        setMessage(getContext().getResources().getString(resId));
    }

    public static class LoadingDialogBuilder {

        private Context context;
        /**
         * Both flags default to false, so a built dialog ignores the back key and outside taps
         * unless they are set.
         */
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private String message;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return this.context;
        }

        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Always applied, so a builder without a message replaces the default text with null,
            // which shows nothing.
            dialog.setMessage(message);

            return dialog;
        }

        public LoadingDialog createAndShow() {
            LoadingDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

}
