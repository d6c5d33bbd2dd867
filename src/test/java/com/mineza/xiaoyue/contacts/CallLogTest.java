/*
 * Tests the call log tab of MainActivity on a 360 by 1600 dp screen, tall enough that the rows
 * read here are bound. Rig starts and stops the server around each test, logs in by number and
 * stores call logs directly through the bigear.video_call API. openCallTab opens the main screen,
 * taps the facetime tab and takes the RecyclerView of CallLogFragment. row runs the looper for one
 * frame before it reads a text view from a bound row. Position 0 is always the linked-TV row, and
 * the server logs follow it.
 */
package com.mineza.xiaoyue.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.cyveto.widget.EditDialog;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.account.view.activity.LoginIntroduceActivity;
import com.mineza.xiaoyue.activity.MainActivity;
import com.mineza.xiaoyue.common.model.User;
import com.mineza.xiaoyue.facetime.CallLogFactory;
import com.mineza.xiaoyue.facetime.ui.FaceTimeActivity;
import com.mineza.xiaoyue.mine.Rig;
import com.veltetia.upnp.DeviceCache;
import com.veltetia.upnp.DeviceExtends;
import com.veltetia.upnp.DeviceRelevanceChangeEvent;
import com.veltetia.upnp.model.DeviceDisplay;
import java.time.Duration;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CallLogTest {
    /**
     * Both fields are set by openCallTab, which each test calls once.
     */
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Rig.startServer();
    }

    @After
    public void tearDown() {
        Rig.stopServer();
    }

    private void openCallTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping layoutFacetime switches to the call log tab. One 100 ms frame lets the fragment
        // create its view before it is looked up.
        main.findViewById(R.id.layoutFacetime).performClick();
        frame();
        list = Rig.tab(main, com.mineza.xiaoyue.contacts.fragment.CallLogFragment.class).getView().findViewById(R.id.recyclerView);
    }

    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String row(int position, int id) {
        frame();
        // The position must already have a bound holder. With two logs the adapter holds 3 items:
        // the TV row at 0 and the logs at 1 and 2.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void notLoggedInShowsTheLoginMessage() {
        openCallTab();
        // While logged out, the message view shows the login-required text, and its retry button
        // opens the login intro screen instead of reloading.
        View message = Rig.tab(main, com.mineza.xiaoyue.contacts.fragment.CallLogFragment.class).getView().findViewById(R.id.messageView);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("该功能需要登录后使用", ((TextView) message.findViewById(R.id.message)).getText().toString());
        message.findViewById(R.id.retry).performClick();
        assertNotNull(Rig.startedTo(LoginIntroduceActivity.class));
    }

    @Test
    public void serverListWithRemarkDeleteAndNewCallsMerging() {
        Rig.login("13800000001");
        // Two logs are stored at times 1000 and 2000, with statuses 0 and 2. The newer one comes
        // first, at position 1, and its time text starts with 未接.
        Rig.ask("bigear.video_call.saveCallLog", "num", "13800000002", "type", "1", "status", "0", "time", "1000");
        Rig.ask("bigear.video_call.saveCallLog", "num", "13800000003", "type", "1", "status", "2", "time", "2000");
        openCallTab();
        Rig.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, Rig.tab(main, com.mineza.xiaoyue.contacts.fragment.CallLogFragment.class).getView().findViewById(R.id.messageView).getVisibility());
        assertEquals("13800000003", row(1, R.id.name));
        assertTrue(row(1, R.id.time).startsWith("未接"));

        // The remark dialog on the older row, position 2, saves 妈妈 on the server. The row then
        // shows the remark with the number in full-width brackets.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.remark).performClick();
        EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("妈妈");
        dialog.findViewById(R.id.submit).performClick();
        Rig.waitUntil(() -> row(2, R.id.name).equals("妈妈（13800000002）"));
        assertTrue(Rig.ask("bigear.video_call.getUserRemarks").contains("妈妈"));

        // Deleting position 1 removes the log from time 2000 on the server and leaves 2 items: the
        // TV row and the remaining log.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        Rig.waitUntil(() -> !Rig.ask("bigear.video_call.getUserCallLog").contains("13800000003"));
        assertEquals(2, list.getAdapter().getItemCount());

        // Two incoming calls from the same number merge into one row at position 1, with the count
        // 2 in brackets. The server still gets two logs, and a split length of 3 means the number
        // occurs twice inside the log text.
        CallLogFactory.INSTANCE.createIncomingLog("13800000004");
        CallLogFactory.INSTANCE.createIncomingLog("13800000004");
        assertEquals("13800000004 (2)", row(1, R.id.name));
        Rig.waitUntil(() -> Rig.ask("bigear.video_call.getUserCallLog").split("13800000004").length == 3);
    }

    @Test
    public void linkedTvRowShowsTheTvAndCallsIt() {
        Rig.login("13800000001");
        openCallTab();
        // With no device set, the TV row shows the not-linked text. Because no WiFi is reported
        // yet, a tap only toasts the network warning.
        assertEquals("暂未关联设备", row(0, R.id.deviceName));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("网络异常，请检查WIFI是否连接", ShadowToast.getTextOfLatestToast());

        // The user that the call screen receives has uid tv-1, which matches the uuid in this
        // description JSON.
        DeviceDisplay tv = DeviceExtends.createDevice("客厅电视", "127.0.0.1",
                "{\"BFTV\":3.1,\"uuid\":\"tv-1\",\"video_chat_vc\":1,\"video_chat_vn\":\"1.0\"}", "uuid:tv-1");
        tv.setDeviceNumber("80000001");
        DeviceCache.Companion.getInstance().setDevice(tv);
        // Posting DeviceRelevanceChangeEvent rebinds the TV row with the device name and its
        // number.
        EventBus.getDefault().post(new DeviceRelevanceChangeEvent(true));
        assertEquals("客厅电视（80000001）", row(0, R.id.deviceName));
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With WiFi reported, the tap opens FaceTimeActivity with orientation true. A call log
        // containing the device number is then saved on the server.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent call = Rig.startedTo(FaceTimeActivity.class);
        assertEquals("tv-1", ((User) call.getParcelableExtra("user")).getUid());
        assertTrue(call.getBooleanExtra("orientation", false));
        Rig.waitUntil(() -> Rig.ask("bigear.video_call.getUserCallLog").contains("80000001"));
    }
}
