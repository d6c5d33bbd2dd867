/*
 * Hides and shows the soft keyboard; every hide path ends in the searchbar package's
 * KeyboardUtils.hideSoftKeyboard, while showing calls InputMethodManager directly.
 */
package com.cyveto.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏。
 */
public class KeyboardUtils {

    public static boolean hideKeyboard(Context context, View view) {
        if (context == null || view == null) return false;
        return hideSoftKeyboard(context, view);
    }

    /** Hides the keyboard for the given view, or for the activity's focused view. */
    public static boolean hideSoftInput(Activity activity, View view) {
        if (activity == null) return false;
        // Falls back from the given view to the focused view, then to the window's decor view, so
        // a non-null activity always yields a target.
        View target = view != null ? view : activity.getCurrentFocus();
        if (target == null) target = activity.getWindow().getDecorView();
        return hideSoftKeyboard(activity, target);
    }

    public static boolean hideSoftKeyboard(Context context, View view) {
        return com.cyveto.widget.searchbar.KeyboardUtils.hideSoftKeyboard(context, view);
    }

    public static boolean showSoftKeyboard(Context context, View view) {
        // Neither context nor view is null-checked here, so both must be non-null.
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return false;
        // Focus is requested first because showSoftInput acts on the view that holds input focus.
        view.requestFocus();
        return imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
