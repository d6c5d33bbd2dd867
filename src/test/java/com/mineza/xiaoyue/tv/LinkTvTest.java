/*
 * Tests linking the phone to a TV found over SSDP, on top of TvFixture, which provides the
 * StandinServer, the Wi-Fi state, the UPnP service binding and a StandInTv on its own loopback
 * address. Tests drive MainActivity and RelevanceActivity. They wait on the shared DeviceCache,
 * the list adapter and toasts, and query the server through api() to confirm the link it stores.
 * Network changes are simulated with connectivity and Wi-Fi state broadcasts, which make the app
 * search again. The cache is shared across tests, and TvFixture resets it after each one.
 */
package com.mineza.xiaoyue.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.avos.avoscloud.AVInstallation;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.activity.MainActivity;
import com.mineza.xiaoyue.activity.RelevanceActivity;
import com.veltetia.upnp.DeviceCache;
import com.veltetia.upnp.DeviceExtends;
import com.veltetia.upnp.UpnpManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Linking a TV: the link screen finds the stand-in TV over SSDP, the server keeps the link. */
@RunWith(RobolectricTestRunner.class)
public class LinkTvTest extends TvFixture {
    /**
     * A process-wide singleton: the linked device it holds survives between tests unless
     * TvFixture's teardown clears it.
     */
    private final DeviceCache cache = DeviceCache.Companion.getInstance();

    @Test
    public void linkTheStandInTv() throws Exception {
        // The TV is started before the main screen opens, so the first search can already find it.
        startTv(true).start();
        MainActivity main = open(MainActivity.class, null);
        TextView link = main.findViewById(R.id.btnBack);
        // Before any link, the button in the main title bar shows the not-linked string; after
        // linking it shows the TV's name.
        assertEquals(main.getString(R.string.relevance_not), link.getText().toString());
        link.performClick();
        RelevanceActivity screen = openNext(main);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);

        clickRow(list, 0);
        // Linking is only complete once the device has a device number, which is why the wait
        // checks it and not just the device.
        await(() -> cache.getDevice() != null && cache.getDevice().getDeviceNumber() != null);
        assertEquals("设备关联成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已连接", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status)).getText());
        assertEquals("Living room TV", link.getText().toString());
        // The server keys the stored link by this install's id; the reply has to carry the TV's
        // friendly name and its loopback host.
        String stored = api("bigear.video_call.getDeviceRelationship", "device_id", AVInstallation.getCurrentInstallation().getInstallationId());
        assertTrue(stored, stored.contains("\"friendly_name\":\"Living room TV\"") && stored.contains("\"host\":\"" + tv.bind + "\""));
        assertTrue(api("bigear.video_call.uuidToDeviceCode", "uuid", tv.uuid).contains(cache.getDevice().getDeviceNumber()));
    }

    @Test
    public void appStartRestoresTheLinkAndANetworkChangeSearchesAgain() throws Exception {
        // restoreLink saves the link on the server before the app starts, then waits until the app
        // shows it, still unconnected.
        restoreLink();
        tvComesUp();
        assertEquals(tv.bind, DeviceExtends.getHost(cache.getDevice()));
        // Once the TV is found again, the restored device is marked as checked and its host
        // matches the TV's bind address.
        assertTrue(cache.getDevice().getChecked());
    }

    @Test
    public void noTvAnsweringShowsTheAppsMessage() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btnBack).performClick();
        RelevanceActivity screen = openNext(main);
        // No TV is started, and 3.5 s passes so the search can end with the app's "nothing found"
        // toast.
        idle(3500);
        assertEquals("当前Wi-Fi下无示例TV设备", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void withoutWifiTheLinkScreenAsksForItAndSearchesWhenItComes() throws Exception {
        // Wi-Fi off leaves only mobile data active, so the link screen shows its ask-for-Wi-Fi
        // state instead of searching.
        wifi(false);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btnBack).performClick();
        RelevanceActivity screen = openNext(main);
        assertEquals("请先连接 WiFi", ((TextView) screen.findViewById(com.mineza.xiaoyue.R.id.message)).getText().toString());
        TextView retry = screen.findViewById(com.mineza.xiaoyue.R.id.retry);
        assertEquals("去连接", retry.getText().toString());
        retry.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        startTv(true).start();
        wifi(true);
        // The TV is started and Wi-Fi turned on first; the connectivity broadcast then has to
        // restart the search on the screen already open.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void comingBackToTheLinkScreenSearchesAgain() throws Exception {
        open(MainActivity.class, null);
        // Built directly instead of through open(), so TvFixture will not tear it down; it is
        // destroyed explicitly at the end.
        ActivityController<RelevanceActivity> screen = Robolectric.buildActivity(RelevanceActivity.class).setup();
        idle(100);
        screen.pause().stop(); // the user looks elsewhere while the TV comes up
        startTv(true).start();
        // Coming back to the foreground must start a new search, because the TV came up while the
        // screen was stopped.
        screen.start().resume();
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        screen.pause().stop().destroy();
    }

    @Test
    public void losingWifiStopsTheSearchTillItComesBack() throws Exception {
        startTv(true).start();
        MainActivity main = open(MainActivity.class, null);
        // The main screen's own search has to find the TV first, so the later empty list shows
        // that the Wi-Fi loss cleared it.
        await(() -> UpnpManager.Companion.getInstance().getDeviceList().size() == 1);
        // Only the broadcast says Wi-Fi is down; the ConnectivityManager shadow still reports it
        // connected.
        app.sendBroadcast(wifiState(NetworkInfo.State.DISCONNECTED));
        idle(100);
        main.findViewById(R.id.btnBack).performClick();
        RelevanceActivity screen = openNext(main);
        idle(3500);
        assertEquals("当前Wi-Fi下无示例TV设备", ShadowToast.getTextOfLatestToast());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());

        // Wi-Fi connected followed by a connectivity change must resume the search and find the TV
        // again.
        app.sendBroadcast(wifiState(NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    /**
     * Builds a Wi-Fi network-state broadcast carrying a NetworkInfo of TYPE_WIFI in the given
     * state, with no detailed state.
     */
    private static Intent wifiState(NetworkInfo.State state) {
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }
}
