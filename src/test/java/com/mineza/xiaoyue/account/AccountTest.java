package com.mineza.xiaoyue.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.account.view.activity.LoginActivity;
import com.mineza.xiaoyue.account.view.activity.LoginIntroduceActivity;
import com.mineza.xiaoyue.account.view.activity.ResetPasswordActivity;
import com.mineza.xiaoyue.account.view.activity.SignUpActivity;
import com.mineza.xiaoyue.activity.IntroduceActivity;
import com.mineza.xiaoyue.activity.MainActivity;
import com.mineza.xiaoyue.activity.WelcomeActivity;
import com.mineza.xiaoyue.common.model.TokenBean;
import com.mineza.xiaoyue.common.webview.WebViewActivity;
import com.mineza.xiaoyue.config.AppConfigCache;
import com.mineza.xiaoyue.config.ConfigLoader;
import com.mineza.xiaoyue.im.IMManager;
import com.mineza.xiaoyue.mine.activity.UserInfoActivity;
import com.mineza.xiaoyue.offline.OfflineAlert;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import standin.server.StandinServer;

/** Login, SMS code, password reset, session, forced logout, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String MOBILE = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Singleton shared with the app under test, so its login state is exactly what the screens
     * change.
     */
    private final AccountManager account = AccountManager.getInstance();

    @Before
    public void setUp() throws Exception {
        StandinServer.start(0);
        // The base URL is read only after start, and setting it here points the app under test at
        // this run's server.
        System.setProperty("xiaoyue.api.url", StandinServer.baseUrl());
    }

    @After
    public void tearDown() {
        // Resets the shared account so the next test starts logged out, whatever this one did.
        account.logout(false);
        StandinServer.stop();
        System.clearProperty("xiaoyue.api.url");
    }

    // ---------------------------------------------------------------- main flows

    @Test
    public void passwordLoginReachesMain() throws Exception {
        // The password is set on the server directly, through an SMS reset, before the screen is
        // opened.
        serverSetPassword(MOBILE, "secret123");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editUsername, MOBILE);
        type(login, R.id.editPassword, "secret123");
        login.findViewById(R.id.btnSubmit).performClick();
        // started waits for the intent, which covers a login result that arrives from a background
        // call.
        assertEquals(MainActivity.class.getName(), target(started()));
        assertTrue(login.isFinishing());
        assertEquals("用户0001", account.getUser().getNickname());
    }

    @Test
    public void smsCodeLoginAndGuestEntry() {
        SignUpActivity guest = open(SignUpActivity.class);
        // Guest entry opens Main without creating a session, as the next assertion checks.
        guest.findViewById(R.id.guestLogin).performClick();
        assertEquals(MainActivity.class.getName(), target(started()));
        assertFalse(account.isLoggedIn());

        SignUpActivity screen = smsLogin(MOBILE);
        assertEquals(MainActivity.class.getName(), target(started()));
        assertEquals(MOBILE, account.getUser().getMobile());
        until(() -> IMManager.getInstance().getLoginClient() != null); // SwitchAccount reached the IM side
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgotPasswordSetsNewOneBySms() throws Exception {
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        type(reset, R.id.editUsername, MOBILE);
        // The code request reaches the server asynchronously; the success toast marks its arrival,
        // and after it the button stays disabled.
        reset.findViewById(R.id.btnCaptcha).performClick();
        untilToast("发送短信验证码成功");
        TextView captcha = reset.findViewById(R.id.btnCaptcha);
        assertFalse(captcha.isEnabled());
        type(reset, R.id.editCaptcha, StandinServer.lastSmsCode(MOBILE));
        type(reset, R.id.editPassword, "newpass1");
        reset.findViewById(R.id.btnSubmit).performClick();
        until(reset::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // Confirms on the server that the new password logs in, error_no 0 meaning success.
        assertEquals(0, server("method", "acct.login.password", "mobile", MOBILE, "password", "newpass1").getInt("error_no"));
    }

    @Test
    public void loginIntroPlaysVideoAndOpensScreensAndAgreements() {
        // Clears any config left by an earlier test, loads it as start-up would and waits for it,
        // because the screen's agreement links come from it.
        AppConfigCache.getInstance().setAppConfig(null);
        new ConfigLoader(null).loadConfig(); // as the app's start does
        until(() -> AppConfigCache.getInstance().getAppConfig() != null);
        LoginIntroduceActivity intro = open(LoginIntroduceActivity.class);
        // The intro's player container has content once the screen is set up.
        assertTrue(((ViewGroup) intro.findViewById(R.id.playerRootView)).getChildCount() > 0);
        intro.findViewById(R.id.tvClause).performClick();
        Intent page = started();
        assertEquals(WebViewActivity.class.getName(), target(page));
        assertEquals(StandinServer.baseUrl() + "page/terms", page.getStringExtra("key_url"));
        intro.findViewById(R.id.tvSignUp).performClick();
        assertEquals(SignUpActivity.class.getName(), target(started()));
        // Moving on to sign-up closes the intro.
        assertTrue(intro.isFinishing());

        SignUpActivity signUp = open(SignUpActivity.class); // its AgreementView
        signUp.findViewById(R.id.tvPrivacy).performClick();
        assertEquals(StandinServer.baseUrl() + "page/privacy", started().getStringExtra("key_url"));
    }

    @Test
    public void storedLoginGoesStraightToMain() throws Exception {
        // Stores a token the server really issued, so restoreLogin and the splash treat the user
        // as signed in.
        AccountSettingManager.Companion.getInstance().saveToken(serverToken(MOBILE));
        account.restoreLogin(); // as App.onCreate does at the next start
        open(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(), target(started()));
        // The profile arrives after Main has been started, so the nickname is awaited instead of
        // being asserted at once.
        until(() -> "用户0001".equals(account.getUser().getNickname()));
    }

    @Test
    public void logoutEndsSessionOnServerAndDevice() throws Exception {
        smsLogin(MOBILE);
        // Captured before logout, which clears the token from the account.
        String token = account.getTokenBean().getToken();
        UserInfoActivity info = open(UserInfoActivity.class);
        info.findViewById(R.id.btnLogout).performClick();
        assertFalse(account.isLoggedIn());
        assertNull(AccountSettingManager.Companion.getInstance().getTokenBean());
        assertTrue(info.isFinishing());
        until(() -> call("method", "acct.token.check", "token", token).optInt("error_no") == 2);
    }

    @Test
    public void loggedInElsewhereShowsOfflineAlertOnceAndLogsOut() {
        // The IM side gets its device id asynchronously, and the id has to exist before a kick of
        // the logged-out device can be simulated.
        until(() -> IMManager.getInstance().getDeviceId() != null);
        AVIMClient.loginElsewhere(IMManager.getInstance().getDeviceId()); // logged out: only a toast
        untilToast("您的账号已在别处登录，请重新登录");

        smsLogin(MOBILE);
        until(() -> IMManager.getInstance().getLoginClient() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Discards any intents that Main started on its own, so the next started() returns the
        // alert.
        drainStarted();
        AVIMClient.loginElsewhere(account.getUser().getUid());
        Intent alert = started();
        assertEquals(OfflineAlert.class.getName(), target(alert));
        ActivityController<OfflineAlert> shown = Robolectric.buildActivity(OfflineAlert.class, alert).setup();
        assertFalse(account.isLoggedIn());
        assertEquals("下线通知", ((TextView) shown.get().findViewById(R.id.textTitle)).getText().toString());
        shown.get().onBackPressed(); // back does nothing
        assertFalse(shown.get().isFinishing());
        shown.get().findViewById(R.id.confirm).performClick();
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        // Closing the alert leads back to Main.
        assertEquals(MainActivity.class.getName(), target(started()));

        // Reports the app's only process to the activity manager as cached before Main goes to the
        // background and back.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getApplicationInfo().processName, 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        main.pause().stop(); // to the background and back: the alert is not shown again
        main.start();
        // Half a second of clock and real time, after which no new screen may have been started.
        idle(500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void loginFormChecksWrongPasswordAndBack() throws Exception {
        serverSetPassword(MOBILE, "secret123");
        LoginActivity login = open(LoginActivity.class);
        // Each empty or malformed field stops the submit with its own toast, in this order:
        // username, username format, password, password format.
        submitShows(login, "请输入手机号或邮箱");
        type(login, R.id.editUsername, "12345");
        submitShows(login, "请输入正确的手机号或邮箱");
        type(login, R.id.editUsername, MOBILE);
        submitShows(login, "请输入密码");
        // Six digits fail the letters-and-digits rule; "wrong1234" passes it and reaches the
        // server, which answers with the wrong-password toast.
        type(login, R.id.editPassword, "123456");
        submitShows(login, "密码为6-32位字母和数字的组合");
        type(login, R.id.editPassword, "wrong1234");
        login.findViewById(R.id.btnSubmit).performClick();
        untilToast("密码错误");
        assertFalse(account.isLoggedIn());
        assertFalse(login.isFinishing());

        login.onBackPressed(); // leaves to the login intro, not to itself
        assertTrue(login.isFinishing());
        assertEquals(LoginIntroduceActivity.class.getName(), target(started()));
    }

    @Test
    public void smsScreenChecksCodeAndShowsNetworkError() {
        SignUpActivity screen = open(SignUpActivity.class);
        screen.findViewById(R.id.btnCaptcha).performClick();
        // With no number entered, the code request is refused locally, so the toast is there at
        // once.
        assertEquals("请输入手机号或邮箱", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.editUsername, MOBILE);
        screen.findViewById(R.id.btnCaptcha).performClick();
        untilToast("短信验证码已发到您的手机上");
        submitShows(screen, "请输入验证码");
        String code = StandinServer.lastSmsCode(MOBILE);
        // Picks a code that surely differs from the one sent: "111111" when the real code is
        // "000000", otherwise "000000".
        type(screen, R.id.editCaptcha, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.btnSubmit).performClick();
        untilToast("验证码错误");
        assertFalse(account.isLoggedIn());
        assertFalse(screen.isFinishing());

        // With the server stopped, the next code request fails as a network error, and the button
        // returns to its enabled, idle label.
        StandinServer.stop();
        SignUpActivity offline = open(SignUpActivity.class);
        type(offline, R.id.editUsername, MOBILE);
        offline.findViewById(R.id.btnCaptcha).performClick();
        untilToast("网络连接异常，请检查您的网络状态");
        TextView captcha = offline.findViewById(R.id.btnCaptcha);
        assertTrue(captcha.isEnabled());
        assertEquals("获取验证码", captcha.getText().toString());
    }

    @Test
    public void resetChecksPasswordFormatAndWrongCode() {
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        type(reset, R.id.editUsername, MOBILE);
        reset.findViewById(R.id.btnCaptcha).performClick();
        untilToast("发送短信验证码成功");
        // Same wrong-code choice as in the SMS test; the format checks below stop the submit
        // before anything is sent.
        type(reset, R.id.editCaptcha, "000000".equals(StandinServer.lastSmsCode(MOBILE)) ? "111111" : "000000");
        submitShows(reset, "请输入密码");
        // Seven letters with no digit fail the format rule; "newpass1" passes it, and the server
        // then rejects the wrong code.
        type(reset, R.id.editPassword, "abcdefg");
        submitShows(reset, "密码为6-32位字母和数字的组合");
        type(reset, R.id.editPassword, "newpass1");
        reset.findViewById(R.id.btnSubmit).performClick();
        untilToast("验证码错误");
        assertFalse(reset.isFinishing());
    }

    @Test
    public void staleStoredLoginIsDroppedAtSplash() {
        // A token the server never issued; restoreLogin accepts it locally, as the next assertion
        // shows, until the splash checks it.
        AccountSettingManager.Companion.getInstance().saveToken(new TokenBean("stale", "10000001", "", ""));
        account.restoreLogin();
        assertTrue(account.isLoggedIn());
        open(WelcomeActivity.class);
        assertEquals(IntroduceActivity.class.getName(), target(started())); // first start: intro, then login
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isLoggedIn());
        // Dropping the login also removes the stored token.
        assertNull(AccountSettingManager.Companion.getInstance().getTokenBean());
    }

    @Test
    public void passwordChangedPushShowsOfflineAlertOnlyWhenTokenIsGone() throws Exception {
        smsLogin(MOBILE);
        until(() -> IMManager.getInstance().getLoginClient() != null);
        open(MainActivity.class);
        drainStarted();
        // Built like a push delivery: the action and the JSON in the extra both name the account
        // action, with the password-changed event.
        Intent push = new Intent("com.mineza.action.ACCOUNT").setPackage(app.getPackageName())
                .putExtra("com.avos.avoscloud.Data", "{\"action\":\"com.mineza.action.ACCOUNT\",\"payload\":{\"event\":\"account_changed_password\"}}");
        app.sendBroadcast(push); // token still valid: nothing happens
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(account.isLoggedIn());

        String other = serverToken(MOBILE).getToken(); // another device changes the password
        // After this change on the server, the same push leads to the alert and a logout.
        assertEquals(0, server("method", "acct.password.change", "token", other, "old", "", "new", "secret123").getInt("error_no"));
        app.sendBroadcast(push);
        Intent alert = started();
        assertEquals(OfflineAlert.class.getName(), target(alert));
        OfflineAlert shown = Robolectric.buildActivity(OfflineAlert.class, alert).setup().get();
        assertEquals("密码已修改", ((TextView) shown.findViewById(R.id.textTitle)).getText().toString());
        assertFalse(account.isLoggedIn());
        until(() -> IMManager.getInstance().getLoginClient() == null); // the IM account session ends too
    }

    // ---------------------------------------------------------------- helpers

    /** SMS login through the app's SMS-code screen. */
    private SignUpActivity smsLogin(String mobile) {
        SignUpActivity screen = open(SignUpActivity.class);
        type(screen, R.id.editUsername, mobile);
        screen.findViewById(R.id.btnCaptcha).performClick();
        untilToast("短信验证码已发到您的手机上");
        type(screen, R.id.editCaptcha, StandinServer.lastSmsCode(mobile));
        screen.findViewById(R.id.btnSubmit).performClick();
        // Submitting logs in asynchronously, and the screen finishing marks success.
        until(screen::isFinishing);
        assertTrue(account.isLoggedIn());
        return screen;
    }

    private <T extends Activity> T open(Class<T> type) {
        // setup brings the activity to a resumed, visible state, so its views can be clicked.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void submitShows(Activity screen, String toast) {
        // Meant for checks that stop before any network call: the toast is read at once, without
        // idling.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private String target(Intent intent) {
        // Resolving through the package manager gives the activity class name for both
        // class-targeted and action-only intents.
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private Intent started() {
        // Waits until some started intent is queued, then removes and returns it.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private void drainStarted() {
        // Lets half a second pass so that pending starts get queued, then empties the queue.
        idle(500);
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    private static void untilToast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void idle(long millis) {
        // Steps of 50 ms clock plus a 20 ms real sleep: idle(500) is 10 steps, about 200 ms of
        // real waiting.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    /** Real threads (Retrofit) and the paused main looper both move until the condition holds. */
    private static void until(BooleanSupplier condition) {
        // The deadline is 15 s of real time, and the failure message carries the last toast shown.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Turns interruption into an unchecked exception, so idle and until need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject server(String... fields) throws Exception {
        Map<String, String> form = new HashMap<>();
        // Fields come as name, value pairs: ("method", "acct.token.check", "token", t) becomes
        // {method=acct.token.check, token=t}, and a repeated name keeps its last value.
        for (int i = 0; i < fields.length; i += 2) form.put(fields[i], fields[i + 1]);
        return new JSONObject(StandinServer.call(form));
    }

    private static JSONObject call(String... fields) {
        try {
            // Wraps checked exceptions so that the call can be made inside until's lambda.
            return server(fields);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another device's login: the token the server issues for this number. */
    private static TokenBean serverToken(String mobile) throws Exception {
        // Runs the SMS login on the server directly, outside the app, so the token returned
        // belongs to no session in the app.
        server("method", "acct.sms.send", "mobile", mobile, "type", "login");
        JSONObject data = server("method", "acct.login.sms", "mobile", mobile, "code", StandinServer.lastSmsCode(mobile)).getJSONObject("data");
        // TokenBean takes the token, user id, st and uuid from the response's data object, in that
        // order.
        return new TokenBean(data.getString("token"), data.getString("userid"), data.getString("st"), data.getString("uuid"));
    }

    private static void serverSetPassword(String mobile, String password) throws Exception {
        server("method", "acct.sms.send", "mobile", mobile, "type", "reset");
        // A failed reset stops the test here, before any later login attempt.
        assertEquals(0, server("method", "acct.password.reset", "mobile", mobile, "password", password,
                "code", StandinServer.lastSmsCode(mobile)).getInt("error_no"));
    }
}
