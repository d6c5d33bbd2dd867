/*
 * Tests MainActivity's tab bar, the Discover button, the back-twice-to-exit rule and the Mine
 * tab's reaction to login and logout. Tabs are switched by clicking their layouts, and fragments
 * are looked up with Rig.tab. After each switch, idle(100) lets fragment transactions run on the
 * main looper. The account test sets a known password through the StandinServer's SMS reset flow
 * before logging in.
 */
package com.mineza.xiaoyue.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.account.AccountManager;
import com.mineza.xiaoyue.account.callback.LogoutCallback;
import com.mineza.xiaoyue.activity.MainActivity;
import com.mineza.xiaoyue.common.model.ErrorMessage;
import com.mineza.xiaoyue.common.webview.WebViewActivity;
import com.mineza.xiaoyue.contacts.fragment.BigearFragment;
import com.mineza.xiaoyue.contacts.fragment.CallLogFragment;
import com.mineza.xiaoyue.mine.Rig;
import com.mineza.xiaoyue.mine.fragment.MineFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.server.StandinServer;

/** The main screen: three tabs, Discover, back twice to exit, refresh on account switch. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TvFixture {

    @Test
    public void threeTabsSwitchAndBackTwiceExits() {
        MainActivity main = open(MainActivity.class, null);
        // The same fragment instance is kept across switches, so it is looked up once and checked
        // for hidden or visible later.
        BigearFragment bigear = Rig.tab(main, BigearFragment.class);
        assertNotNull(bigear);
        View titleBar = main.findViewById(R.id.layoutTitleBar);
        View discover = main.findViewById(R.id.btnNext);
        // Discover is visible on the home tab only; the call-log tab makes it invisible but keeps
        // its space.
        assertEquals(View.VISIBLE, discover.getVisibility());

        main.findViewById(R.id.layoutFacetime).performClick();
        idle(100);
        assertNotNull(Rig.tab(main, CallLogFragment.class));
        // Switching tabs hides the previous fragment rather than removing it.
        assertTrue(bigear.isHidden());
        assertEquals(View.INVISIBLE, discover.getVisibility());

        main.findViewById(R.id.layoutMine).performClick();
        idle(100);
        Fragment mine = Rig.tab(main, MineFragment.class);
        assertTrue(mine.isVisible());
        // The Mine tab hides the whole title bar.
        assertEquals(View.INVISIBLE, titleBar.getVisibility());
        main.findViewById(R.id.layoutHome).performClick();
        idle(100);
        assertTrue(mine.isHidden() && bigear.isVisible());

        // The first back press only warns with a toast. A second press, with no idle in between,
        // finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void discoverOpensTheConfiguredPage() {
        MainActivity main = open(MainActivity.class, null);
        // The Discover URL comes from the app config, so the click has to wait until the config is
        // loaded.
        await(() -> com.mineza.xiaoyue.config.AppConfigCache.getInstance().getAppConfig() != null);
        main.findViewById(R.id.btnNext).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The web page is opened with its URL in the "key_url" extra, ending in the configured
        // find path.
        assertTrue(page.getStringExtra("key_url").endsWith("/page/find"));
    }

    @Test
    public void switchingAccountRefreshesTheTabs() throws Exception {
        // Resetting the password with the last SMS code the server issued gives the account a
        // known password for the login below.
        api("acct.sms.send", "mobile", "13800000001", "type", "reset");
        api("acct.password.reset", "mobile", "13800000001", "password", "secret1", "code", StandinServer.lastSmsCode("13800000001"));
        boolean[] done = {false};
        // The callback's onStart is what marks the login as done here; onError is left empty, so a
        // failed login shows up as the await timing out.
        AccountManager.getInstance().loginWithPassword("13800000001", "secret1", new LogoutCallback() {
            public void onStart() {
                done[0] = true;
            }

            public void onError(ErrorMessage e) {
            }
        }, true);
        await(() -> done[0]);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.layoutMine).performClick();
        idle(100);
        TextView nickname = main.findViewById(R.id.textNickname);
        String name = AccountManager.getInstance().getUser().getNickname();
        // The Mine tab shows the nickname of the logged-in user.
        assertEquals(name, nickname.getText().toString());

        // Logging out must refresh the already-open Mine tab to "未登录" and clear the cached user.
        AccountManager.getInstance().logout(true);
        idle(100);
        assertEquals("未登录", nickname.getText().toString());
        assertNull(AccountManager.getInstance().getUser());
    }
}
