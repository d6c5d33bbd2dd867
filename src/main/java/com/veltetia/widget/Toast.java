/*
 * Shows short toasts through the application context that init stores, and drops every show call
 * made before init or with empty text. Calls from a background thread are posted to the main
 * looper. doShow cancels the previous toast before showing the new one, so sToast holds only the
 * latest. The makeText methods pass straight to the platform and never touch that shared toast.
 */
package com.veltetia.widget;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;

/**
 * 全局 Toast：init(Application) 后可在任意线程调用 show，在主线程显示，新消息替换旧消息。
 */
public final class Toast {

    private static Context sContext;
    private static android.widget.Toast sToast;

    private Toast() {
    }

    public static void init(Application application) {
        sContext = application.getApplicationContext();
    }

    public static void show(@StringRes int resId) {
        if (sContext == null) return;
        show(sContext.getString(resId));
    }

    public static void show(final CharSequence text) {
        if (sContext == null || TextUtils.isEmpty(text)) return;
        // Showing has to happen on the main thread; from any other thread the text goes to a
        // main-looper Handler, so it appears later rather than during this call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doShow(text);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doShow(text);
                }
            });
        }
    }

    private static void doShow(CharSequence text) {
        if (sToast != null) sToast.cancel();
        sToast = android.widget.Toast.makeText(sContext, text, android.widget.Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
        return android.widget.Toast.makeText(context, text, duration);
    }

    public static android.widget.Toast makeText(Context context, @StringRes int resId, int duration) {
        return android.widget.Toast.makeText(context, resId, duration);
    }
}
