/*
 * TextWatcher that forwards each afterTextChanged to the callback given in the constructor; the
 * before and during hooks do nothing. It neither counts nor limits text itself: editText and
 * maxLength are stored only for callers to read back through the getters.
 */
package com.cyveto.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入字数监听：每次文字变化后回调，调用方按 maxLength（半角计数）显示计数。
 */
public class TextLengthWatcher implements TextWatcher {

    public interface Listener {
        void onTextChanged(Editable editable);
    }

    public interface LengthCallback {
        void onLengthChanged(Editable editable);
    }

    private final EditText editText;
    private final float maxLength;
    private Listener listener;
    private LengthCallback lengthCallback;

    public TextLengthWatcher(EditText editText, float maxLength, Listener listener) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.listener = listener;
    }

    public TextLengthWatcher(EditText editText, float maxLength, LengthCallback callback) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.lengthCallback = callback;
    }

    public EditText getEditText() {
        return editText;
    }

    public float getMaxLength() {
        return maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each constructor sets only one of listener and lengthCallback, so at most one fires per
        // change, and none if null was passed.
        if (listener != null) listener.onTextChanged(s);
        if (lengthCallback != null) lengthCallback.onLengthChanged(s);
    }
}
