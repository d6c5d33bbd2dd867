/*
 * FrameLayout that inflates a message layout, adds a ProgressBar as the first child of its inner
 * LinearLayout, and then shows one status at a time. setStatus stores the status and either hides
 * the whole view or shows it and refreshes the progress bar, texts, image and retry button.
 * updateImage and updateRetry rebuild their views from the stored status plus the image and retry
 * settings, so a setting changed later applies to the current status. showLoading, showError and
 * showMessage are shortcuts for setStatus.
 */
package com.cyveto.widget.messageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面状态提示：空数据、出错、网络异常、加载中，带图片、主/副文字和重试按钮。
 * 状态码：0 无、1 空、2 错误、3 网络失败、4 显示内容、5 加载中（0 与 4 时隐藏自身）。
 */
public class MessageView extends FrameLayout {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_FAILURE = 3;
    public static final int STATUS_CONTENT = 4;
    public static final int STATUS_LOADING = 5;

    /**
     * Sentinel for no custom image, so updateImage picks one by status; -1 is used because 0 means
     * no image at all.
     */
    private static final int IMAGE_DEFAULT = -1;

    private ImageView imageView;
    private TextView messageView;
    private TextView subMessageView;
    private TextView retryView;
    private ProgressBar progressBar;

    private int messageImage = IMAGE_DEFAULT;
    private boolean messageImageEnable = true;
    /**
     * Off by default; error and failure statuses show retry even while it is false.
     */
    private boolean retryEnable;
    private int status = STATUS_NONE;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(MessageViewResources.LayoutRes.messageview, this, true);
        imageView = (ImageView) findViewById(MessageViewResources.IdRes.image);
        messageView = (TextView) findViewById(MessageViewResources.IdRes.message);
        subMessageView = (TextView) findViewById(MessageViewResources.IdRes.subMessage);
        retryView = (TextView) findViewById(MessageViewResources.IdRes.retry);
        progressBar = new ProgressBar(context);
        LinearLayout layout = (LinearLayout) findViewById(MessageViewResources.IdRes.MessageViewLayout);
        // Index 0 places the spinner before the image and texts of the inflated layout.
        layout.addView(progressBar, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        // Stays hidden until a loading status is set.
        progressBar.setVisibility(GONE);
        // Runs with status NONE, so the image view is preloaded with the empty-data image unless
        // images are disabled.
        updateImage();
    }

    public void setStatus(int status, String message, String subMessage) {
        this.status = status;
        // Returns before touching children, so texts, image and retry keep their previous state
        // while the view is hidden.
        if (status == STATUS_NONE || status == STATUS_CONTENT) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        boolean loading = status == STATUS_LOADING;
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        // A null or empty message falls back to the status default, so status 3 with null shows
        // the network text; an unknown code falls back to empty text.
        messageView.setText(TextUtils.isEmpty(message) ? defaultMessage(status) : message);
        subMessageView.setText(subMessage);
        // The sub-text view is hidden for a null or empty sub-message, though its text is still
        // set first.
        subMessageView.setVisibility(TextUtils.isEmpty(subMessage) ? GONE : VISIBLE);
        updateImage();
        updateRetry();
    }

    private String defaultMessage(int status) {
        switch (status) {
            case STATUS_EMPTY:
                return "暂无数据";
            case STATUS_ERROR:
                return "加载失败";
            case STATUS_FAILURE:
                return "网络连接异常，请检查您的网络状态";
            case STATUS_LOADING:
                return "加载中...";
            default:
                return "";
        }
    }

    private void updateImage() {
        int res = messageImage;
        if (res == IMAGE_DEFAULT) {
            // Status 2 picks the error image, 3 the network image, and every other status the
            // empty-data image.
            res = status == STATUS_ERROR ? MessageViewResources.MipmapRes.ic_nodata_error
                    : status == STATUS_FAILURE ? MessageViewResources.MipmapRes.ic_nodata_network
                    : MessageViewResources.MipmapRes.ic_nodata_empty;
        }
        // The image hides during loading, when disabled, or when setMessageImage(0) was called.
        boolean show = messageImageEnable && res != 0 && status != STATUS_LOADING;
        if (show) imageView.setImageResource(res);
        imageView.setVisibility(show ? VISIBLE : GONE);
    }

    private void updateRetry() {
        // Retry never shows while loading; otherwise error and failure always show it, and other
        // statuses only when retryEnable is true.
        boolean show = status != STATUS_LOADING && (retryEnable || status == STATUS_ERROR || status == STATUS_FAILURE);
        retryView.setVisibility(show ? VISIBLE : GONE);
    }

    public void showLoading() {
        setStatus(STATUS_LOADING, null, null);
    }

    public void showError(String message) {
        setStatus(STATUS_ERROR, message, null);
    }

    /**
     * Uses the EMPTY status, so it gets the empty-data image and shows retry only when retryEnable
     * is true.
     */
    public void showMessage(String message) {
        setStatus(STATUS_EMPTY, message, null);
    }

    /**
     * Changes the text only; the next setStatus replaces it with its own message or the status
     * default.
     */
    public void setMessageText(String message) {
        messageView.setText(message);
    }

    /** Sets the image for every status; 0 shows none. */
    public void setMessageImage(int resId) {
        // Takes effect at once through updateImage, even while the view is hidden.
        messageImage = resId;
        updateImage();
    }

    public void setMessageImageEnable(boolean enable) {
        messageImageEnable = enable;
        updateImage();
    }

    public void setRetryEnable(boolean enable) {
        // Applied at once through updateRetry, using whatever status is currently stored.
        retryEnable = enable;
        updateRetry();
    }

    public boolean isRetryEnable() {
        return retryEnable;
    }

    public void setRetryText(String text) {
        retryView.setText(text);
    }

    public String getRetryText() {
        return retryView.getText().toString();
    }

    public void setOnRetryListener(View.OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }
}
