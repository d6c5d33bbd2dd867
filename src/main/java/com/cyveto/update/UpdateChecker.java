/*
 * Shared checker configured with setContext and setForce before check(). check reads the latest
 * Android version name from the cached app config, compares it with the installed version name
 * through compareVersion, and on a newer one shows a toast and opens the app market. force only
 * decides whether the no-data and up-to-date cases also toast. Both settings stay on the singleton
 * for later calls.
 */
package com.cyveto.update;

import android.content.Context;

import com.cyveto.utils.AppUtils;
import com.cyveto.utils.CommonUtils;
import com.mineza.xiaoyue.common.model.LastVersion;
import com.mineza.xiaoyue.config.AppConfigCache;
import com.veltetia.widget.Toast;

/**
 * 版本检查：把应用配置里的最新 Android 版本与当前版本比较，有新版本时提示并打开应用市场；
 * force 为 true（用户手动检查）时，没有新版本也给出提示。
 */
public class UpdateChecker {

    private static final UpdateChecker INSTANCE = new UpdateChecker();

    private Context context;
    private boolean force;

    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    public UpdateChecker setContext(Context context) {
        this.context = context;
        return this;
    }

    public UpdateChecker setForce(boolean force) {
        this.force = force;
        return this;
    }

    public void check() {
        // Without a context nothing runs, not even the force toasts.
        if (context == null) return;
        LastVersion lastVersion = AppConfigCache.getInstance().getLastVersion();
        String latest = lastVersion == null ? null : lastVersion.getAndroid();
        if (latest == null) {
            if (force) Toast.show("暂时无法获取版本信息，请稍后再试");
            return;
        }
        // A null installed version name becomes an empty part list, read as all zeros, so any
        // latest value with a nonzero part counts as newer.
        if (compareVersion(latest, AppUtils.getVersionName(context)) > 0) {
            Toast.show("发现新版本 " + latest + "，请前往应用市场更新");
            CommonUtils.openAppMarket(context);
        } else if (force) {
            Toast.show("当前已是最新版本");
        }
    }

    /** Compares dotted version names part by part ("1.10" > "1.9"); a missing part counts as 0. */
    static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Parts beyond the shorter array count as 0, so "1.2" and "1.2.0" compare equal and
            // return 0.
            int p = i < x.length ? toInt(x[i]) : 0;
            int q = i < y.length ? toInt(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            // Non-digits are stripped first, so "3-beta" reads as 3; a part with no digits, or a
            // digit run too large for int, makes parseInt throw and falls back to 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
