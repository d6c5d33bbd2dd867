package com.mineza.xiaoyue.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.account.view.activity.LoginIntroduceActivity;
import com.mineza.xiaoyue.activity.MainActivity;
import com.mineza.xiaoyue.activity.RelevanceActivity;
import com.mineza.xiaoyue.common.webview.WebViewActivity;
import com.mineza.xiaoyue.mine.activity.AboutActivity;
import com.mineza.xiaoyue.mine.activity.ContactUsActivity;
import com.mineza.xiaoyue.mine.activity.FeedbackActivity;
import com.mineza.xiaoyue.mine.activity.SettingActivity;
import com.mineza.xiaoyue.mine.activity.UserInfoActivity;
import com.veltetia.upnp.DeviceCache;
import com.veltetia.upnp.DeviceExtends;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Set by openMineTab.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Rig.startServer();
    }

    @After
    public void tearDown() {
        DeviceCache.Companion.getInstance().setDevice(null);
        Rig.stopServer();
    }

    private void openMineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layoutMine).performClick();
        Rig.idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsLoginPromptThenTheUser() {
        openMineTab();
        // Logged out, the header shows "未登录" (not logged in) and a prompt to log in.
        assertEquals("未登录", text(R.id.textNickname));
        assertEquals("登录后体验更多功能", text(R.id.textSignature));
        main.findViewById(R.id.layoutUser).performClick();
        // Logged out, the user row and the edit button both lead to the login intro.
        assertNotNull(Rig.startedTo(LoginIntroduceActivity.class));
        main.findViewById(R.id.btnEdit).performClick();
        assertNotNull(Rig.startedTo(LoginIntroduceActivity.class));

        Rig.login("13800000001");
        // Logging in after the tab is open updates the header once the user has loaded.
        Rig.waitUntil(() -> "用户0001".equals(text(R.id.textNickname)));
        com.mineza.xiaoyue.account.AccountManager.getInstance().getUser().setNickname("小悦");
        EventBus.getDefault().post(new ModifyUserInfoEvent());
        // The event refreshes the header at once, with no idle in between.
        assertEquals("小悦", text(R.id.textNickname));
    }

    @Test
    public void linkStatusFollowsTheLinkedTv() {
        openMineTab();
        // With no device cached, the not-linked layout is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutRelevanceOff).getVisibility());
        main.findViewById(R.id.btnRelevance).performClick();
        assertNotNull(Rig.startedTo(RelevanceActivity.class));

        DeviceCache.Companion.getInstance().setDevice(DeviceExtends.createDevice("客厅电视", "127.0.0.1", "maker", "uuid:tv-1"));
        // The event makes the tab re-read the cached device.
        EventBus.getDefault().post(new com.veltetia.upnp.DeviceRelevanceChangeEvent(true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutRelevanceOn).getVisibility());
        assertEquals("客厅电视", text(R.id.deviceName));
        // The phone has no Wi-Fi here, so the header shows "未连接" (not connected).
        assertEquals("未连接", text(R.id.deviceWifi));
        for (int button : new int[] {R.id.btnDlna, R.id.btnRemote}) {
            // Cleared for each button, so every assertion sees the toast from that button's own
            // tap.
            ShadowToast.reset();
            main.findViewById(button).performClick();
            assertEquals("网络异常，请检查WIFI是否连接", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void entriesOpenTheirScreens() {
        // Logged in first, because logged out the edit button opens the login intro instead of the
        // user info screen.
        Rig.login("13800000001");
        openMineTab();
        int[] buttons = {R.id.btnAbout, R.id.btnContactsUs, R.id.btnFeedback, R.id.btnSetting, R.id.btnEdit, R.id.btnHelp};
        Class<?>[] screens = {AboutActivity.class, ContactUsActivity.class, FeedbackActivity.class, SettingActivity.class,
                UserInfoActivity.class, WebViewActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertNotNull(screens[i].getSimpleName(), Rig.startedTo(screens[i]));
        }
        main.findViewById(R.id.btnRating).performClick();
        // The rating button's store intent is checked by its data, taken as the next started
        // intent.
        assertEquals("market://details?id=com.mineza.xiaoyue", Rig.started().getDataString());
    }
}
