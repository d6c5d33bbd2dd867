/*
 * Shows a centered message with one or two text buttons, and can be built directly or through
 * ConfirmDialogBuilder. The constructors inflate the layout and wire both buttons to one shared
 * click handler. That handler calls the matching listener and then cancels the dialog, so either
 * button always closes it. The builder stores text and listeners, and in create it applies only
 * the values that were set, leaving the layout's defaults for the rest.
 */
package com.cyveto.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ConfirmDialog extends Dialog {

    private TextView messageView;
    private View cutlineView;
    private TextView negativeButton;
    private TextView positiveButton;

    /**
     * Each listener is called with the tapped button's view id as which, not with the
     * DialogInterface.BUTTON constants; null means the button only closes the dialog.
     */
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;

    public ConfirmDialog(Context context) {
        this(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * Unlike the theme constructors, this one lets the caller set cancelable and an
     * OnCancelListener up front; init still turns off cancel on outside touch.
     */
    protected ConfirmDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        setContentView(ResourceIds.LayoutIds.dialog_toast);
        // Outside taps are ignored; the back key still cancels unless the dialog is made
        // non-cancelable.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    private void initViews() {
        messageView = (TextView) findViewById(ResourceIds.ViewIds.MessageText);
        cutlineView = findViewById(ResourceIds.ViewIds.cutline);
        negativeButton = (TextView)findViewById(ResourceIds.ViewIds.negative);
        // buttonClickListener is a field declared further down, but field initializers run before
        // the constructor body, so it is already set when init reaches this point.
        negativeButton.setOnClickListener(buttonClickListener);
        positiveButton = (TextView)findViewById(ResourceIds.ViewIds.positive);
        positiveButton.setOnClickListener(buttonClickListener);
    }


    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }

    // The positive button and its divider are only shown once a listener is set.
    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        cutlineView.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        this.positiveListener = listener;
    }

    public void setNegativeButton(String negativeButtonText, final DialogInterface.OnClickListener listener) {
        negativeButton.setText(negativeButtonText);
        setNegativeListener(listener);
    }

    /**
     * Goes through setPositiveListener, so it reveals the positive button and divider even when
     * the listener is null.
     */
    public void setPositiveButton(String positiveButtonText, final DialogInterface.OnClickListener listener) {
        positiveButton.setText(positiveButtonText);
        setPositiveListener(listener);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Buttons are told apart only by view id, so both ids must match the ids in the dialog
            // layout.
            int id = v.getId();
            if (id == ResourceIds.ViewIds.negative) {
                if (negativeListener != null) {
                    // which receives the view id, for example ResourceIds.ViewIds.negative, so
                    // callers compare against those ids.
                    negativeListener.onClick(ConfirmDialog.this, v.getId());
                }
            } else if (id == ResourceIds.ViewIds.positive) {
                if (positiveListener != null) {
                    positiveListener.onClick(ConfirmDialog.this, v.getId());
                }
            }

            // Runs for both buttons after their listener, and cancel fires any OnCancelListener
            // before dismissing.
            cancel();
        }
    };


    public static class ConfirmDialogBuilder {

        private Context context;
        private String message;
        private String negativeText;
        private String positiveText;

        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return this.context;
        }

        /**
         * Resolved to a string right away using the builder's context; Resources.getString throws
         * if the id names no string.
         */
        public ConfirmDialogBuilder setMessage(int resId) {
            this.message = getContext().getResources().getString(resId);
            return this;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public ConfirmDialogBuilder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public ConfirmDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Each optional value is applied only when set, so unset text keeps the text from the
         * layout.
         */
        public ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog(context);

            // Called even when no message was given; a null String leaves the message view empty.
            dialog.setMessage(message);

            if (!TextUtils.isEmpty(negativeText)) {
                dialog.setNegativeText(negativeText);
            }
            if (negativeListener != null) {
                dialog.setNegativeListener(negativeListener);
            }

            if (!TextUtils.isEmpty(positiveText)) {
                dialog.setPositiveText(positiveText);
            }
            // Only a non-null listener reaches setPositiveListener, so positive text without a
            // listener leaves the positive button as the layout has it.
            if (positiveListener != null) {
                dialog.setPositiveListener(positiveListener);
            }

            return dialog;
        }

        public ConfirmDialog createAndShow() {
            ConfirmDialog dialog = create();
            dialog.show();

            return dialog;
        }

    }

}
