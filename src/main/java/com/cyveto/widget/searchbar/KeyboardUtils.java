package com.cyveto.widget.searchbar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils
{

    public KeyboardUtils()
    {
    }

    /**
     * Returns false when no input method manager is available. Otherwise returns the manager's
     * result for this view's window.
     */
    public static boolean hideSoftKeyboard(Context context, View view)
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)context.getApplicationContext().getSystemService("input_method");
        if (inputmethodmanager != null)
        {
            return inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else
        {
            return false;
        }
    }
}
