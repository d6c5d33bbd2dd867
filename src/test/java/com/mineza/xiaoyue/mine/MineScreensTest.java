package com.mineza.xiaoyue.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.account.AccountManager;
import com.mineza.xiaoyue.account.view.activity.LoginIntroduceActivity;
import com.mineza.xiaoyue.common.webview.WebViewActivity;
import com.mineza.xiaoyue.mine.activity.AboutActivity;
import com.mineza.xiaoyue.mine.activity.ContactUsActivity;
import com.mineza.xiaoyue.mine.activity.FeedbackActivity;
import com.mineza.xiaoyue.mine.activity.ResetPasswordActivity;
import com.mineza.xiaoyue.mine.activity.SettingActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.server.StandinServer;

/**
 * The tests run on Robolectric's Android runtime, because they build real activities.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    @Before
    public void setUp() throws Exception {
        Rig.startServer();
        Rig.login("13800000001");
    }

    @After
    public void tearDown() {
        Rig.stopServer();
    }

    @Test
    public void feedbackIsSentAndTheAnswerShown() {
        FeedbackActivity screen = Rig.open(new Intent("com.mineza.xiaoyue.MESSAGEBOARD"));
        ((EditText) screen.findViewById(R.id.editText)).setText("   ");
        screen.findViewById(R.id.btnSubmit).performClick();
        // Waits half a second of real time, so the null check below shows that no reply or toast
        // came, not just that it came late.
        Rig.settle(500);
        assertNull(ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.editText)).setText("遥控器不好用");
        screen.findViewById(R.id.btnSubmit).performClick();
        Rig.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The thanks toast appears only after the server has answered.
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionAndTheConfigLinks() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("2.1.0.612", ((TextView) about.findViewById(R.id.textVersionName)).getText().toString());
        // The terms and privacy links come from the app config, so the test waits until it has
        // loaded before tapping them.
        Rig.waitUntil(() -> com.mineza.xiaoyue.config.AppConfigCache.getInstance().getAppConfig() != null);
        about.findViewById(R.id.btnClause).performClick();
        // Each link is the server's base URL plus a page path, passed to the web view as key_url.
        assertEquals(StandinServer.baseUrl() + "page/terms", Rig.startedTo(WebViewActivity.class).getStringExtra("key_url"));
        about.findViewById(R.id.btnPrivacy).performClick();
        assertEquals(StandinServer.baseUrl() + "page/privacy", Rig.startedTo(WebViewActivity.class).getStringExtra("key_url"));

        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // Tapping the email row copies the address that the screen shows into the clipboard.
        contact.findViewById(R.id.framelayoutEmail).performClick();
        ClipboardManager clip = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(((TextView) contact.findViewById(R.id.textEmail)).getText().toString(), clip.getText().toString());
    }

    @Test
    public void aboutLinksWithoutConfigSayWhyAndReload() {
        // The server is stopped before the screen is built, so the app config cannot load.
        StandinServer.stop();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Rig.settle(300);
        about.findViewById(R.id.btnPrivacy).performClick();
        // Without a config, the link opens nothing.
        assertNull(Rig.startedTo(WebViewActivity.class));
        about.findViewById(R.id.btnPrivacy).performClick();
        // A second tap explains the wait with the "正在加载，请稍后..." (loading, please wait) toast, and
        // still opens nothing.
        assertEquals("正在加载，请稍后...", ShadowToast.getTextOfLatestToast());
        assertNull(Rig.startedTo(WebViewActivity.class));
    }

    @Test
    public void settingsOpenItsScreensAndLogOut() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // buttons and screens are parallel arrays: each button must start the screen at the same
        // index.
        int[] buttons = {R.id.btnAbout, R.id.btnContactsUs, R.id.btnResetPassword};
        Class<?>[] screens = {AboutActivity.class, ContactUsActivity.class, ResetPasswordActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertNotNull(screens[i].getSimpleName(), Rig.startedTo(screens[i]));
        }
        screen.findViewById(R.id.btnLogout).performClick();
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // Logging out ends the session and leads to the login intro.
        assertNotNull(Rig.startedTo(LoginIntroduceActivity.class));
    }
}
