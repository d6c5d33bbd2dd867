package com.mineza.xiaoyue.tv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.avos.avoscloud.AVInstallation;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.activity.MainActivity;
import com.mineza.xiaoyue.remoter.SenderImpl;
import com.veltetia.upnp.AppAndroidUPnPService;
import com.veltetia.upnp.DeviceCache;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import standin.server.StandinServer;
import standin.tv.StandInTv;

/**
 * Per test: the server stand-in, the phone on Wi-Fi, the UPnP service bindable (Android would create it), optionally a
 * stand-in TV on its own loopback address (so its fixed HTTP remote port 21367 is its own); screens opened and closed.
 */
public abstract class TvFixture {
    static final String[] PROPS = {"xiaoyue.api.url", "cling.search.address", "tv.bind", "tv.ssdp.port", "tv.socket.port",
            "tv.name", "tv.uuid"};
    final Context app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    StandInTv tv;

    @Before
    public void startStandins() throws Exception {
        StandinServer.start(0);
        System.setProperty("xiaoyue.api.url", StandinServer.baseUrl());
        String bind = "127.0.0." + (2 + (int) (Math.random() * 250));
        try (DatagramSocket s = new DatagramSocket(0)) {
            System.setProperty("tv.ssdp.port", String.valueOf(s.getLocalPort()));
            System.setProperty("tv.uuid", "tv-" + s.getLocalPort());
            System.setProperty("cling.search.address", bind + ":" + s.getLocalPort());
        }
        System.setProperty("tv.bind", bind);
        System.setProperty("tv.name", "Living room TV");
        Service upnp = Robolectric.buildService(AppAndroidUPnPService.class).create().get();
        shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppAndroidUPnPService.class), upnp.onBind(null));
        wifi(true);
    }

    @After
    public void stopStandins() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy();
        }
        if (tv != null) tv.stop();
        StandinServer.stop();
        for (String p : PROPS) System.clearProperty(p);
        DeviceCache.Companion.getInstance().setDevice(null);
        DeviceCache.Companion.getInstance().setConnected(false);
        SenderImpl.INSTANCE.setSender(null);
    }

    /** A stand-in TV (not started yet); withSocket false makes a TV without socketport (the app then talks HTTP to it). */
    StandInTv startTv(boolean withSocket) throws Exception {
        int port = 0;
        if (withSocket) {
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
        }
        System.setProperty("tv.socket.port", String.valueOf(port));
        return tv = new StandInTv();
    }

    /** The server keeps this phone's link to the TV (made before); the app starts and restores it, not connected yet. */
    MainActivity restoreLink() throws Exception {
        StandInTv t = startTv(true);
        api("bigear.video_call.saveDeviceRelationship", "device_id", AVInstallation.getCurrentInstallation().getInstallationId(),
                "friendlyName", t.name, "host", t.bind, "manufacturer", t.manufacturer(), "udn", t.uuid, "uuid", t.uuid);
        MainActivity main = open(MainActivity.class, null);
        TextView link = main.findViewById(R.id.btnBack);
        await(() -> t.name.equals(link.getText().toString()));
        assertFalse(DeviceCache.Companion.getInstance().isConnected());
        return main;
    }

    /** The TV comes up; a network change makes the app search again, find it and count the link as connected. */
    void tvComesUp() throws Exception {
        tv.start();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> DeviceCache.Companion.getInstance().isConnected());
    }

    /** The phone's network: Wi-Fi connected, or only mobile data. */
    void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The server stand-in's answer to one call, as the app would get it. */
    static String api(String method, String... pairs) {
        Map<String, String> form = new HashMap<>();
        form.put("method", method);
        for (int i = 0; i < pairs.length; i += 2) form.put(pairs[i], pairs[i + 1]);
        return StandinServer.call(form);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the screen the activity started last (implicit actions resolved as Android does). */
    @SuppressWarnings("unchecked")
    <T extends Activity> T openNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("no screen started from " + from.getClass().getSimpleName());
        String name = app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        return open((Class<T>) Class.forName(name), next);
    }

    /** Whether a screen of this class was started (consumes the started screens). */
    boolean started(Class<? extends Activity> type) {
        for (Intent next; (next = shadowOf((android.app.Application) app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return true;
        }
        return false;
    }

    static void clickRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lets the main looper and real threads run until the condition holds (10 s at most). */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return;
            idle(25);
        }
        fail("timed out");
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
