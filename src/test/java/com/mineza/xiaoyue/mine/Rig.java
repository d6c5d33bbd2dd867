package com.mineza.xiaoyue.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.mineza.xiaoyue.account.AccountManager;
import com.mineza.xiaoyue.account.SwitchAccount;
import com.mineza.xiaoyue.account.callback.LogoutCallback;
import com.mineza.xiaoyue.account.callback.SmsStatusCallback;
import com.mineza.xiaoyue.common.model.ErrorMessage;
import com.mineza.xiaoyue.common.model.SMSStatus;
import com.mineza.xiaoyue.common.model.User;
import com.mineza.xiaoyue.im.IMManager;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import standin.server.StandinServer;

/** Test support for the Mine and call tests: the server stand-in, waiting, signing in through the app's AccountManager. */
public final class Rig {
    private Rig() {
    }

    public static void startServer() throws Exception {
        StandinServer.start(0);
        System.setProperty("xiaoyue.api.url", StandinServer.baseUrl());
        com.mineza.xiaoyue.config.AppConfigCache.getInstance().setAppConfig(null);
        com.veltetia.upnp.DeviceCache.Companion.getInstance().setDevice(null);
    }

    public static void stopServer() {
        AccountManager.getInstance().logout(false);
        idle();
        StandinServer.stop();
        System.clearProperty("xiaoyue.api.url");
    }

    /** Lets the given real time pass, running the main looper. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The main screen's tab fragment of the given class (the tabs carry no tags to find them by). */
    public static <T extends android.support.v4.app.Fragment> T tab(android.support.v4.app.FragmentActivity main, Class<T> cls) {
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) return cls.cast(fragment);
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and lets real threads (server, OkHttp) work until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Signs in with an SMS code (a new number is registered), as the login screen does, and waits for the IM login. */
    public static User login(String mobile) {
        AccountManager am = AccountManager.getInstance();
        String[] msgId = {null, null};
        am.sendLoginSms(mobile, new SmsStatusCallback() {
            @Override public void onStatus(SMSStatus status) { msgId[0] = status.getMsgid(); msgId[1] = "sent"; }
            @Override public void onError(ErrorMessage e) { msgId[1] = "error " + e; }
        });
        waitUntil(() -> msgId[1] != null);
        am.loginWithCode(mobile, StandinServer.lastSmsCode(mobile), msgId[0], new LogoutCallback() {
            @Override public void onStart() { msgId[1] = "in"; }
            @Override public void onError(ErrorMessage e) { msgId[1] = "error " + e; }
        });
        waitUntil(() -> !"sent".equals(msgId[1]));
        if (!"in".equals(msgId[1])) throw new AssertionError(msgId[1]);
        EventBus.getDefault().post(new SwitchAccount(true));
        waitUntil(() -> IMManager.getInstance().getLoginClient() != null);
        return am.getUser();
    }

    /** Registers a number on the server (signs in once and out again). */
    public static User register(String mobile) {
        User user = login(mobile);
        AccountManager.getInstance().logout(false);
        waitUntil(() -> IMManager.getInstance().getLoginClient() == null);
        return user;
    }

    /** The next screen the app asked to start (null when none). */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity class an intent reaches (implicit actions resolved through the manifest). */
    public static String target(Intent intent) {
        ResolveInfo info = intent == null ? null : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /** Builds and shows the screen an intent asks for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(target(intent)), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first screen started since the last look that reaches the given activity class (others are skipped). */
    public static Intent startedTo(Class<?> screen) {
        for (Intent i = started(); i != null; i = started()) {
            if (screen.getName().equals(target(i))) return i;
        }
        return null;
    }

    /** What the server answers the signed-in user for a method (the "data" of its envelope, as a string). */
    public static String ask(String method, String... keyValues) {
        Map<String, String> form = new HashMap<>();
        form.put("method", method);
        form.put("token", AccountManager.getInstance().getTokenBean().getToken());
        for (int i = 0; i < keyValues.length; i += 2) form.put(keyValues[i], keyValues[i + 1]);
        try {
            return new JSONObject(StandinServer.call(form)).opt("data").toString();
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }
}
