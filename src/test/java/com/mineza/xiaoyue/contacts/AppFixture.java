/*
 * Base class for tests that run the app against StandinServer. Before each test it starts the
 * server with port 0 and points the xiaoyue.api.url property at it. After each test it destroys
 * the screens it opened and stops the server. Static helpers call the server API directly to make
 * users, friendships and tokens, log the app itself in, and pump the main looper while other
 * threads work. Screens opened through open are recorded so that leaveApp, close and the teardown
 * can drive their lifecycles. view, id, row and text look views up by resource name.
 */
package com.mineza.xiaoyue.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.mineza.xiaoyue.account.AccountManager;
import com.mineza.xiaoyue.account.SwitchAccount;
import com.mineza.xiaoyue.account.callback.LogoutCallback;
import com.mineza.xiaoyue.common.model.ErrorMessage;
import com.mineza.xiaoyue.common.model.User;
import com.mineza.xiaoyue.im.IMManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.StandinServer;

/** Server stand-in per test, users made on it, the app logged in as one of them, screens opened and closed. */
public abstract class AppFixture {
    /**
     * Shared by register and login. The two have to agree for the app to sign in as a registered
     * user.
     */
    static final String PASSWORD = "secret1";
    /**
     * Holds the controllers of the screens opened through open, in opening order. Teardown walks
     * this list backwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        StandinServer.start(0);
        // Cleared again in stopServer, so a later test never keeps this run's address.
        System.setProperty("xiaoyue.api.url", StandinServer.baseUrl());
    }

    @After
    public void stopServer() {
        // Screens are destroyed newest first, the reverse of their opening order. Screens that
        // close already destroyed are skipped.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy(); // stopping a stopped one is harmless
        }
        StandinServer.stop();
        System.clearProperty("xiaoyue.api.url");
    }

    /** One call to the server stand-in; fails the test on an error answer. */
    static JSONObject api(String method, String... pairs) throws Exception {
        // The pairs must alternate name and value, so an odd count runs past the end of the array
        // at pairs[i + 1]. A repeated name keeps its last value.
        Map<String, String> form = new HashMap<>();
        form.put("method", method);
        for (int i = 0; i < pairs.length; i += 2) form.put(pairs[i], pairs[i + 1]);
        JSONObject answer = new JSONObject(StandinServer.call(form));
        // The whole answer is the assertion message, so a failing call shows what the server said.
        // Any non-zero error_no fails the test.
        assertEquals(answer.toString(), 0, answer.getInt("error_no"));
        return answer;
    }

    /** Makes a user with a password; returns its token. */
    static String register(String mobile) throws Exception {
        // Registration goes through a password reset. First an SMS code is requested, then
        // lastSmsCode reads it back and the reset uses it to set PASSWORD, and finally a login
        // returns the token. The reset depends on the code that the send produced, so this order
        // is required.
        api("acct.sms.send", "mobile", mobile, "type", "reset");
        api("acct.password.reset", "mobile", mobile, "password", PASSWORD, "code", StandinServer.lastSmsCode(mobile));
        return api("acct.login.password", "mobile", mobile, "password", PASSWORD).getJSONObject("data").getString("token");
    }

    static User user(String token, String mobile) throws Exception {
        // Looks the user up by mobile through the friend search, as seen by the owner of the
        // token. The remark is optional and the third User argument is left empty.
        JSONObject u = api("xy.friends.search", "token", token, "mobile", mobile).getJSONObject("data");
        return new User(u.getString("uid"), u.getString("nickname"), "", mobile, u.optString("remark"));
    }

    static void befriend(String tokenA, String mobileB, String tokenB) throws Exception {
        // A applies to B and then B passes the application. The id is taken from the first entry
        // of B's apply list, so B should have no other pending application ahead of it.
        api("xy.friends.apply", "token", tokenA, "mobile", mobileB);
        String id = api("xy.friends.applylist", "token", tokenB).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id");
        api("xy.friends.handle", "token", tokenB, "id", id, "type", "pass");
    }

    /** Logs the app in as the login screen does, then waits for its IM client. */
    static void login(String mobile) {
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda can
        // read, because captured locals must be effectively final.
        final boolean[] done = {false};
        AccountManager.getInstance().loginWithPassword(mobile, PASSWORD, new LogoutCallback() {
            @Override
            public void onStart() {
                done[0] = true;
            }

            @Override
            public void onError(ErrorMessage e) {
                fail("login " + e);
            }
        }, true);
        // onStart counts as done. onError fails the test at once, without waiting for the
        // time-out.
        waitFor(() -> done[0]);
        // SwitchAccount is posted by hand after the login. The wait that follows compares the IM
        // client's id with the logged-in uid, so any other client does not satisfy it.
        EventBus.getDefault().post(new SwitchAccount(true));
        String uid = AccountManager.getInstance().getUser().getUid();
        waitFor(() -> IMManager.instance.getLoginClient() != null && uid.equals(IMManager.instance.getLoginClient().getClientId()));
    }

    /** Lets the main looper and real threads run until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) {
        // Each of the 500 rounds advances the main looper clock by 20 ms and sleeps 20 ms of real
        // time for other threads, so the limit is 10 s of each. The condition is checked right
        // after the looper runs, so work posted to it is seen in the same round.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption ends the wait by throwing an unchecked exception instead of
                // being ignored.
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    static void settle() {
        // Runs whatever is due within half a second of looper time, with no condition to check.
        // Tests use it before asserting that nothing new has appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) {
        // The activity class comes from resolving the intent against the manifest, so any intent
        // that resolves can be opened. The controller receives that same intent.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        try {
            Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            // Recorded so that teardown, leaveApp and close can drive the screen's lifecycle.
            opened.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user goes to the home screen: the app's process no longer in front, its screens stopped. */
    void leaveApp() {
        // Reports the app's process at cached importance, below foreground, so a foreground check
        // through ActivityManager sees the app as not in front. Every live screen is then paused
        // and stopped, but none is destroyed.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getApplicationInfo().processName, android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        for (ActivityController<?> c : opened) if (!c.get().isDestroyed()) c.pause().stop();
    }

    /** The user closes the screen: it is destroyed (the main screen is single-task: one at a time). */
    void close(Activity screen) {
        // Matches the screen by identity. The controller stays in opened, and teardown skips it
        // because it is already destroyed.
        for (ActivityController<?> c : opened) if (c.get() == screen) c.pause().stop().destroy();
    }

    /** Opens the screen the activity started last. */
    <T extends Activity> T openNext(Activity from) {
        // Takes the latest intent the activity started and fails the test if there is none.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("no screen started from " + from.getClass().getSimpleName());
        return open(next);
    }

    static <V extends View> V view(Activity activity, String id) {
        return activity.findViewById(id(id));
    }

    static int id(String name) {
        // Resolves an id by name in the app package at run time. An unknown name gives 0.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The row at this adapter position, the list laid out on a phone-sized screen. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView binds rows only after it is measured and laid out, so the list gets a
        // fixed 1080 by 1920 pixel frame first. Only rows that fit inside that frame have holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, String id) {
        return ((TextView) row.findViewById(id(id))).getText().toString();
    }
}
