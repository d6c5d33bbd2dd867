/*
 * Robolectric tests for the change-password screen. setUp signs in, requests a password SMS, and
 * sets the password "abc123" with the SMS code and message id before building the screen. Each
 * check then goes through submit, which fills the three fields, clears the last toast and waits
 * for the next one. The tests cover a successful change, which logs out, plus the form's local
 * checks and a wrong old password.
 */
package com.mineza.xiaoyue.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.account.AccountManager;
import com.mineza.xiaoyue.account.callback.LogoutCallback;
import com.mineza.xiaoyue.account.callback.PasswordCallback;
import com.mineza.xiaoyue.activity.MainActivity;
import com.mineza.xiaoyue.common.model.ErrorMessage;
import com.mineza.xiaoyue.mine.activity.ResetPasswordActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.server.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private static final String MOBILE = "13800000001";
    /**
     * Built at the end of setUp, after the password is set.
     */
    private ResetPasswordActivity screen;

    @Before
    public void setUp() throws Exception {
        Rig.startServer();
        Rig.login(MOBILE);
        // done[0] first holds the SMS message id, then the result of setting the password.
        String[] done = {null};
        AccountManager.getInstance().sendBackPwdSms(MOBILE, new com.mineza.xiaoyue.account.callback.SmsStatusCallback() {
            @Override public void onStatus(com.mineza.xiaoyue.common.model.SMSStatus s) { done[0] = s.getMsgid(); }
            @Override public void onError(ErrorMessage e) { done[0] = "error"; }
        });
        Rig.waitUntil(() -> done[0] != null);
        // The message id and the code the server last sent to this number must match for the
        // password to be set.
        AccountManager.getInstance().registerWithPassword(MOBILE, "abc123", StandinServer.lastSmsCode(MOBILE), done[0], new PasswordCallback() {
            @Override public void onSuccess(String s) { done[0] = "set"; }
            @Override public void onError(ErrorMessage e) { done[0] = "error " + e; }
        });
        Rig.waitUntil(() -> done[0].startsWith("set") || done[0].startsWith("error "));
        assertEquals("set", done[0]);
        screen = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Rig.stopServer();
    }

    private void submit(String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.oldPwd)).setText(old);
        ((EditText) screen.findViewById(R.id.newPwd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.confirmPwd)).setText(confirm);
        // Without this reset, the wait below could pass on the previous case's toast.
        ShadowToast.reset();
        screen.findViewById(R.id.btnSubmit).performClick();
        Rig.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void changedPasswordLogsOutAndSignsInAgain() {
        // After success, the screen logs out, finishes itself and opens the main screen.
        submit("abc123", "xyz789", "xyz789");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(screen.isFinishing());
        assertNotNull(Rig.startedTo(MainActivity.class));

        String[] result = {null};
        // Logging in with the new password succeeds, so the change reached the server.
        AccountManager.getInstance().loginWithPassword(MOBILE, "xyz789", new LogoutCallback() {
            @Override public void onStart() { result[0] = "in"; }
            @Override public void onError(ErrorMessage e) { result[0] = String.valueOf(e); }
        }, false);
        Rig.waitUntil(() -> result[0] != null);
        assertEquals("in", result[0]);
    }

    @Test
    public void formChecksAndWrongOldPasswordAreShown() {
        // Each row holds old, new and confirm, then the expected toast. "123456" fails the rule of
        // 6 to 32 characters that mix letters and digits, and only the last row needs the server,
        // which rejects "wrong1".
        String[][] cases = {
                {"", "xyz789", "xyz789", "请输入原密码"},
                {"abc123", "", "", "请输入密码"},
                {"abc123", "123456", "123456", "密码为6-32位字母和数字的组合"},
                {"abc123", "xyz789", "xyz788", "两次输入的密码不一致"},
                {"wrong1", "xyz789", "xyz789", "原密码错误"},
        };
        for (String[] c : cases) {
            submit(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the failed submits logged the user out or closed the screen.
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertFalse(screen.isFinishing());
    }
}
