/*
 * Tests the TV remote: opening it from the Mine tab, its keys arriving at the StandInTv in order,
 * the scan list and its row order, and both kinds of MessageSender. Which sender is used depends
 * on the TV. A TV advertising a socket port gets a SocketSender, whose frames land in
 * tv.socketFrames. A TV without one gets an HttpSender, whose frames land in tv.httpFrames. The
 * remoter helper collects the sender's replies and failures into a shared list, which the tests
 * poll with await. Key frames are checked by their JSON text, and TV-info replies by parsing them
 * with GsonUtils.
 */
package com.mineza.xiaoyue.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.cyveto.utils.json.GsonUtils;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.activity.MainActivity;
import com.mineza.xiaoyue.remoter.HttpSender;
import com.mineza.xiaoyue.remoter.MessageSender;
import com.mineza.xiaoyue.remoter.OnMessageListener;
import com.mineza.xiaoyue.remoter.RemoterExtends;
import com.mineza.xiaoyue.remoter.SenderImpl;
import com.mineza.xiaoyue.remoter.SenderStatus;
import com.mineza.xiaoyue.remoter.SocketSender;
import com.mineza.xiaoyue.remoter.key.KeyCode;
import com.mineza.xiaoyue.remoter.key.KeyRemoter;
import com.mineza.xiaoyue.remoter.model.RemoteInfo;
import com.mineza.xiaoyue.remoter.model.RemoteStatus;
import com.mineza.xiaoyue.remoter.ui.IntroControlActivity;
import com.mineza.xiaoyue.remoter.ui.RemoteControlActivity;
import com.mineza.xiaoyue.remoter.ui.RemoteScanActivity;
import com.mineza.xiaoyue.remoter.ui.RemoteScanAdapter;
import com.veltetia.upnp.DeviceExtends;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.tv.StandInTv;

/** The TV remote: device list, the remote's keys reaching the stand-in TV, senders, the app's messages. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest extends TvFixture {
    /**
     * Replies are added from the sender's threads while the test thread polls, hence a thread-safe
     * list.
     */
    private final List<String> replies = new CopyOnWriteArrayList<>();

    @Test
    public void remoteFromMineTabDeliversOkVolumeUpBackInOrder() throws Exception {
        // The link is restored but not yet connected, so the first tap on the remote button only
        // gets the searching toast.
        MainActivity main = restoreLink();
        main.findViewById(R.id.layoutMine).performClick();
        idle(100);
        View button = main.findViewById(R.id.btnRemote);
        button.performClick();
        assertEquals("设备搜索中...", ShadowToast.getTextOfLatestToast());
        tvComesUp();

        button.performClick();
        // The first opening of the remote also starts the intro screen, which a single touch
        // dismisses.
        RemoteControlActivity remote = openNext(main);
        IntroControlActivity intro = openNext(remote);
        intro.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(intro.isFinishing());
        MessageSender sender = SenderImpl.INSTANCE.getSender();
        // Keys are sent only after the socket sender reports OPEN, so none are lost while it
        // connects.
        await(() -> sender.getSenderStatus() == SenderStatus.OPEN);
        for (int key : new int[] {R.id.ok, R.id.volumeUp, R.id.back}) remote.findViewById(key).performClick();
        // The three frames must arrive in click order: OK, volume up, back.
        await(() -> tv.socketFrames.size() == 3);
        assertKey(KeyCode.OK, tv.socketFrames.get(0));
        assertKey(KeyCode.VOLUME_UP, tv.socketFrames.get(1));
        assertKey(KeyCode.BACK, tv.socketFrames.get(2));
        // Next switches to the touch pad and hides the d-pad.
        remote.findViewById(R.id.Next).performClick();
        View pad = remote.findViewById(R.id.touchPad);
        assertEquals(View.GONE, remote.findViewById(R.id.dpad).getVisibility());
        // A down and an up at the same point, 50 ms apart, count as a tap and are sent as OK.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        await(() -> tv.socketFrames.size() == 4);
        assertKey(KeyCode.OK, tv.socketFrames.get(3));

        button.performClick();
        openNext(main);
        // started() drains the app's started activities; the intro must not appear on the second
        // opening.
        assertFalse("the intro shows once", started(IntroControlActivity.class));
    }

    @Test
    public void withoutWifiOrLinkTheRemoteSaysWhy() {
        wifi(false);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.layoutMine).performClick();
        idle(100);
        // With Wi-Fi off the remote reports the network; with Wi-Fi on but no link it asks for
        // one. Neither opens the remote.
        main.findViewById(R.id.btnRemote).performClick();
        assertEquals("网络异常，请检查WIFI是否连接", ShadowToast.getTextOfLatestToast());
        wifi(true);
        main.findViewById(R.id.btnRemote).performClick();
        assertEquals("请先关联设备", ShadowToast.getTextOfLatestToast());
        assertFalse(started(RemoteControlActivity.class));
    }

    @Test
    public void deviceListRefreshesAndConnects() throws Exception {
        startTv(true).start();
        open(MainActivity.class, null);
        // With no connected device the remote screen finishes at once and starts the scan screen
        // instead.
        RemoteControlActivity noTv = open(RemoteControlActivity.class, null);
        assertTrue(noTv.isFinishing());
        RemoteScanActivity scan = openNext(noTv);
        RecyclerView list = scan.findViewById(R.id.recyclerView);
        RemoteScanAdapter adapter = (RemoteScanAdapter) list.getAdapter();
        await(() -> adapter.getCollection().size() == 1);
        // Next clears the list straight away, which the following assert checks before the new
        // search fills it again.
        scan.findViewById(R.id.Next).performClick();
        assertEquals(0, adapter.getCollection().size());
        await(() -> adapter.getCollection().size() == 1);

        // rowOf skips positions without an item, so the tap lands on the TV row.
        clickRow(list, rowOf(adapter));
        // The TV has a socket port, so tapping it makes the app choose a SocketSender, then open
        // the remote and close the scan screen.
        assertTrue(SenderImpl.INSTANCE.getSender() instanceof SocketSender);
        assertEquals(RemoteControlActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void eachDeviceRowShowsTheTvThatATapOnItOpens() throws Exception {
        String[] found = {"127.0.3.20", "127.0.3.30", "127.0.3.10"}; // the order the TVs answer, not their IPs'
        List<StandInTv> tvs = new ArrayList<>();
        try (DatagramSocket relay = new DatagramSocket(0, InetAddress.getByName("127.0.3.1"))) {
            System.setProperty("cling.search.address", "127.0.3.1:" + relay.getLocalPort());
            // A socket port of 0 is the same value startTv(false) uses.
            System.setProperty("tv.socket.port", "0");
            for (String ip : found) {
                // The properties are set before each new StandInTv, so each instance gets its own
                // address, name and uuid.
                System.setProperty("tv.bind", ip);
                System.setProperty("tv.name", "TV " + ip);
                System.setProperty("tv.uuid", "tv-" + ip);
                tvs.add(new StandInTv().start());
            }
            // For each search received, answers are sent for each TV in the order of found, with
            // LOCATION pointing at its description; the 300 ms gap fixes their arrival order.
            Thread answers = new Thread(() -> { // passes each search on: the TVs answer one by one
                try {
                    while (true) {
                        DatagramPacket search = new DatagramPacket(new byte[4096], 4096);
                        relay.receive(search);
                        for (StandInTv t : tvs) {
                            byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: " + t.getDescriptionUrl()
                                    + "\r\nST: upnp:rootdevice\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                            relay.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
                            Thread.sleep(300);
                        }
                    }
                } catch (Exception closed) {
                }
            });
            answers.start();
            open(MainActivity.class, null); // binds the UPnP service
            RemoteScanActivity scan = open(RemoteScanActivity.class, null);
            RecyclerView list = scan.findViewById(R.id.recyclerView);
            RemoteScanAdapter adapter = (RemoteScanAdapter) list.getAdapter();
            await(() -> adapter.getCollection().size() == 3);
            idle(100);
            List<String> rows = new ArrayList<>();
            // Positions 1 to 3 are the TV rows. Tapping each one must set the scan screen's title
            // to the name shown in that row.
            for (int position = 1; position <= 3; position++) {
                String name = ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
                clickRow(list, position);
                assertEquals(name, scan.getTitle().toString());
                rows.add(name);
            }
            assertEquals(List.of("TV 127.0.3.10", "TV 127.0.3.20", "TV 127.0.3.30"), rows); // sorted by IP
        } finally {
            // These TVs are not kept in the tv field, so TvFixture's teardown would not stop them.
            for (StandInTv t : tvs) t.stop();
        }
    }

    @Test
    public void socketSenderGetsTvInfoAndReconnectsAfterADrop() throws Exception {
        startTv(true).start();
        // The TV is started with a socket port, so the sender made from its link data has to be a
        // SocketSender.
        MessageSender sender = senderForTv();
        assertTrue(sender instanceof SocketSender);
        KeyRemoter remoter = remoter(sender);
        await(() -> sender.getSenderStatus() == SenderStatus.OPEN);
        remoter.getTVInfo();
        await(() -> !replies.isEmpty());
        // The first reply answers the TV-info request; its uuid and uid must match the TV.
        assertTvInfo(replies.get(0));

        // An abrupt drop sets the sender to FAILURE. The next key must reconnect, and its frame is
        // the second one, after the TV-info request.
        tv.dropSocketConnections();
        await(() -> sender.getSenderStatus() == SenderStatus.FAILURE);
        remoter.sendKey(KeyCode.HOME, 0);
        await(() -> tv.socketFrames.size() == 2);
        assertKey(KeyCode.HOME, tv.socketFrames.get(1));

        tv.closeSocketConnections(); // the TV ends the link normally: the next key opens it again
        await(() -> sender.getSenderStatus() == SenderStatus.CLOSE);
        remoter.sendKey(KeyCode.HOME, 0);
        await(() -> tv.socketFrames.size() == 3);
    }

    @Test
    public void aTvWithoutSocketportIsDrivenOverHttp() throws Exception {
        // A TV without a socket port makes the app choose an HttpSender.
        startTv(false).start();
        MessageSender sender = senderForTv();
        assertTrue(sender instanceof HttpSender);
        KeyRemoter remoter = remoter(sender);
        remoter.sendKey(KeyCode.VOLUME_DOWN, 0);
        // Over HTTP each request gets a reply, so the key's reply is the first and the TV-info
        // reply the second.
        await(() -> replies.size() == 1);
        remoter.getTVInfo();
        await(() -> replies.size() == 2);
        assertKey(KeyCode.VOLUME_DOWN, tv.httpFrames.get(0));
        assertTvInfo(replies.get(1));

        // With the TV stopped, the next key must set FAILURE and reach onFailure, which records
        // "failure".
        tv.stop();
        remoter.sendKey(KeyCode.OK, 0);
        await(() -> sender.getSenderStatus() == SenderStatus.FAILURE && replies.contains("failure"));
    }

    /**
     * Returns the first adapter position whose getItem is not null, starting at 0.
     */
    private static int rowOf(RemoteScanAdapter adapter) {
        int row = 0;
        while (adapter.getItem(row) == null) row++;
        return row;
    }

    /** The sender the app makes for the TV from its REST link data (as after a restore). */
    private MessageSender senderForTv() {
        // The device is built only from the TV's name, bind address, manufacturer and uuid, as the
        // app gets them from the server's link data.
        return RemoterExtends.INSTANCE.getRemoterSender(DeviceExtends.createDevice(tv.name, tv.bind, tv.manufacturer(), tv.uuid));
    }

    private KeyRemoter remoter(MessageSender sender) {
        KeyRemoter remoter = new KeyRemoter(sender);
        remoter.setCallBack(new OnMessageListener() {
            public void onOpen() {
            }

            public void onMessage(String message) {
                replies.add(message);
            }

            public void onFailure(Throwable t) {
                replies.add("failure");
            }
        });
        return remoter;
    }

    /**
     * The reply is a status wrapper that must hold 200; its data field is itself JSON and is
     * parsed again as RemoteInfo.
     */
    private void assertTvInfo(String reply) {
        RemoteStatus status = GsonUtils.fromJson(reply, RemoteStatus.class);
        assertEquals(200, status.getStatus());
        RemoteInfo info = GsonUtils.fromJson(status.getData(), RemoteInfo.class);
        assertEquals(tv.uuid, info.getUuid());
        assertEquals(tv.uid, info.getUid());
    }

    private static void assertKey(int code, String frame) {
        // A key frame must name the "control" app and start its data object with the keycode
        // followed by a comma, so a code that is only a prefix of another does not match.
        assertTrue(frame, frame.contains("\"appName\":\"control\"") && frame.contains("\"data\":{\"keycode\":" + code + ","));
    }
}
