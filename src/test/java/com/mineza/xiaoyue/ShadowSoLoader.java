package com.mineza.xiaoyue;

import android.content.Context;
import com.facebook.soloader.SoLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: a device hands SoLoader a native library folder, Robolectric does not. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    static {
        // Also the host's part, done here because App.onCreate reaches this before any request: on a device
        // Retrofit sees Android's VM ("Dalvik") and hands enqueue() results to the main thread; under
        // Robolectric it would run them on OkHttp's threads. Its platform is chosen once, here, as on a phone.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Implementation
    public static void init(Context context, int flags) {
    }
}
