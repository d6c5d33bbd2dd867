/*
 * Hides the soft keyboard from the window that a given view is attached to, using the application
 * context's input method service.
 */
package com.cyveto.widget.searchbar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils
{

    public KeyboardUtils()
    {
    }

    public static boolean hideSoftKeyboard(Context context, View view)
    {
        // Returns false when the service is unavailable; otherwise returns whatever
        // hideSoftInputFromWindow reports, called with flags 0.
        InputMethodManager imm = (InputMethodManager)context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else
        {
            return false;
        }
    }
}
