// Stand-in for LeanCloud (AVOSCloud SDK): the push service's default callback activity.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
    static Class<? extends Activity> defaultCallback;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultCallback = cls;
    }
}
