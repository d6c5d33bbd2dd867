/*
 * Tests the call screen FaceTimeActivity against a Peer playing B, with the server started by Rig.
 * RxJava computation work runs on a TestScheduler that tick advances one second at a time, and
 * new-thread work runs immediately, so the test drives timers and countdowns itself. Outgoing
 * tests open the screen directly with callB and check what B receives. Incoming tests broadcast a
 * call push and open whatever FaceTimeActivity the app started. A screen is torn down before the
 * next is shown, and tearDown also closes the peer, resets the Rx hooks and stops the server.
 */
package com.mineza.xiaoyue.facetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.activity.MainActivity;
import com.mineza.xiaoyue.common.model.User;
import com.mineza.xiaoyue.facetime.ui.FaceTimeActivity;
import com.mineza.xiaoyue.facetime.ui.FaceTimeFragment;
import com.mineza.xiaoyue.mine.Rig;
import com.veltetia.util.Debug;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/**
 * Calls between the signed-in user (A) and a peer phone (B) played by the test over the IM and video stand-ins.
 * Both run in this one process, so the call screen's IM handler also sees the messages it sends to B.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    /**
     * B's uid, shared by the Peer and by the User passed to the call screen.
     */
    private static final String B = "20000002";
    /**
     * Receives all computation-scheduler work through the hook set in setUp, so delays only pass
     * when tick advances this clock.
     */
    private final TestScheduler clock = new TestScheduler();
    private User me;
    private Peer peer;
    private ActivityController<FaceTimeActivity> screen;
    private FaceTimeActivity call;

    @Before
    public void setUp() throws Exception {
        Rig.startServer();
        // These hooks replace the schedulers for every Rx call in the process, and tearDown's
        // RxJavaHooks.reset undoes them.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        // Grants camera and microphone so the call screen does not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        peer = new Peer(B);
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        peer.close();
        RxJavaHooks.reset();
        Rig.stopServer();
    }

    /**
     * Destroys the previous screen first so only one call screen is alive. Tests that place two
     * calls rely on this.
     */
    private void show(Intent intent) {
        if (screen != null) screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(FaceTimeActivity.class, intent).setup();
        call = screen.get();
    }

    /**
     * Opens an outgoing call to B: action 1, B as the user extra with mobile 13800000002, and
     * orientation false.
     */
    private void callB() {
        show(new Intent(RuntimeEnvironment.getApplication(), FaceTimeActivity.class).putExtra("action", 1)
                .putExtra("user", new User(B, "B", "", "13800000002")).putExtra("orientation", false));
    }

    private String text(int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    /**
     * Advances one second and drains queued work at each step, so each second's timer emission is
     * handled before the next. tick(25) moves the duration display to 00:25.
     */
    private void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            Rig.idle();
        }
    }

    /**
     * Runs the main looper one second ahead so a delayed finish can happen, then requires the
     * screen to be finishing.
     */
    private void ended() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(call.isFinishing());
    }

    /** Whether the screen showed this message (the screen also handles its own messages to B, see above). */
    private boolean shown(int message) {
        // Idles first so a toast posted by a message just delivered is counted. showedToast checks
        // every toast since the last reset, not only the latest one.
        Rig.idle();
        return ShadowToast.showedToast(call.getString(message));
    }

    /** The call screen's ring (null once it stopped). */
    private ShadowSoundPool ring() throws Exception {
        FaceTimeFragment fragment = (FaceTimeFragment) call.getSupportFragmentManager().findFragmentById(R.id.fragmentFaceTime);
        // Reaches the presenter's private ringtone and then its private soundPool by reflection. A
        // null pool is read as the ring having stopped.
        Object pool = field(field(fragment.getPresenter(), "ringtone"), "soundPool");
        return pool == null ? null : shadowOf((SoundPool) pool);
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks only at the object's own class, so a field declared in a superclass throws
        // NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private String callLogs() {
        return Rig.ask("bigear.video_call.getUserCallLog");
    }

    // ---- outgoing

    @Test
    public void outgoingCallRingsConnectsWithTimerAndControlsThenHangsUp() throws Exception {
        me = Rig.login("13800000001");
        callB();
        assertEquals("正在等待对方接受邀请...", text(R.id.textAction));
        // The shadow pool records no play until the resource is marked loaded. After that, the
        // screen's play of phonering is recorded.
        ring().notifyResourceLoaded(R.raw.phonering, true);
        assertTrue(ring().wasResourcePlayed(R.raw.phonering));
        assertEquals(1, peer.action(1));
        String room = peer.got.get(0).getAuthorize();

        peer.join(me.getUid() + "&" + B);
        peer.send(me.getUid(), 3, room);
        ViewGroup remote = call.findViewById(R.id.layoutRemoteVideo);
        Rig.waitUntil(() -> remote.getChildCount() == 1);
        assertEquals("通话中", text(R.id.textAction));
        assertNull(ring());
        assertTrue(peer.saw.contains("joined"));
        // Twenty-five one-second ticks show 00:25 while the call is still 通话中. Once B is in the
        // video channel, the 20-second limit that unanswered test hits does not end the call.
        tick(25);
        assertEquals("00:25", text(R.id.textDuration));
        assertEquals("通话中", text(R.id.textAction));

        ((CompoundButton) call.findViewById(R.id.btnVideoMute)).setChecked(true);
        ((CompoundButton) call.findViewById(R.id.btnCloseCamera)).setChecked(true);
        call.findViewById(R.id.btnSwitchCamera).performClick();
        Rig.idle();
        assertTrue(peer.saw.contains("mic true"));
        assertTrue(peer.saw.contains("camera true"));
        assertEquals(call.getString(R.string.open_camera), text(R.id.btnCloseCamera));

        // Hanging up toasts call_stop and sends B a second message, with action 5.
        call.findViewById(R.id.btnHangUp).performClick();
        assertEquals(call.getString(R.string.call_stop), ShadowToast.getTextOfLatestToast());
        assertEquals(5, peer.action(2));
        ended();
        // Destroying the screen makes it leave the channel, which B records as left. screen is set
        // to null so tearDown does not destroy it again.
        screen.pause().stop().destroy();
        screen = null;
        Rig.idle();
        assertTrue(peer.saw.contains("left"));
    }

    @Test
    public void peerRefusesOrIsBusy() {
        me = Rig.login("13800000001");
        callB();
        assertEquals(1, peer.action(1));
        peer.send(me.getUid(), 6, peer.got.get(0).getAuthorize());
        assertTrue(shown(R.string.call_reject));
        ended();

        callB();
        assertEquals(1, peer.action(2));
        peer.send(me.getUid(), 4, peer.got.get(1).getAuthorize());
        assertTrue(ShadowToast.showedToast("您拨打的电话方正在通话中"));
        ended();
    }

    @Test
    public void unansweredOrUnconnectedCallsTimeOut() {
        me = Rig.login("13800000001");
        callB();
        assertEquals(1, peer.action(1));
        tick(20);
        assertTrue(shown(R.string.call_timeout_hint));
        assertFalse(call.isFinishing());
        tick(40);
        assertTrue(shown(R.string.call_timeout));
        assertEquals(5, peer.action(2));
        ended();

        callB();
        // got.get(2) is this call's invite, since indexes 0 and 1 hold the first call's invite and
        // its action 5.
        peer.send(me.getUid(), 3, peer.got.get(2).getAuthorize());
        Rig.waitUntil(() -> "通话中".equals(text(R.id.textAction)));
        // Reset so the call_timeout toast from the first call cannot satisfy the check below.
        ShadowToast.reset();
        tick(20);
        assertTrue(shown(R.string.call_timeout));
        ended();
    }

    @Test
    public void peerLeavingTheVideoChannelEndsTheCall() throws Exception {
        me = Rig.login("13800000001");
        callB();
        assertEquals(1, peer.action(1));
        peer.join(me.getUid() + "&" + B);
        peer.send(me.getUid(), 3, peer.got.get(0).getAuthorize());
        Rig.waitUntil(() -> ((ViewGroup) call.findViewById(R.id.layoutRemoteVideo)).getChildCount() == 1);
        peer.leave();
        assertTrue(shown(R.string.call_hangup));
        ended();
    }

    @Test
    public void hangingUpOnAnOfflinePeerStopsTheCallOnTheServer() {
        me = Rig.login("13800000001");
        callB();
        assertEquals(1, peer.action(1));
        peer.client.close(null);
        Debug.enable(true);
        call.findViewById(R.id.btnHangUp).performClick();
        assertEquals(call.getString(R.string.call_cancel), ShadowToast.getTextOfLatestToast());
        Rig.waitUntil(() -> ShadowLog.getLogsForTag("Debug").stream().anyMatch(l -> l.msg.equals("挂断推送: success ---> ok")));
    }

    @Test
    public void withoutImLoginTheCallEnds() {
        callB();
        assertTrue(shown(R.string.network_error));
        ended();
    }

    // ---- incoming

    private void push(String event, String room, long ctime) throws Exception {
        // Builds the call push the app receives: the event, ctime in seconds, B's user_info, from
        // B to the signed-in uid, and the room in authorize. me must already be set, so this runs
        // after login.
        JSONObject user = new JSONObject().put("uid", B).put("nickname", "B").put("mobile", "13800000002");
        JSONObject payload = new JSONObject().put("event", event).put("ctime", ctime).put("user_info", user)
                .put("from", B).put("to", me.getUid()).put("authorize", room).put("platform", "mobile");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.mineza.facetime.action.CALL").setPackage(app.getPackageName())
                .putExtra("com.avos.avoscloud.Data", new JSONObject().put("action", "com.mineza.facetime.action.CALL").put("payload", payload).toString()));
        Rig.idle();
    }

    /** Signs in, opens the main screen and lets B's call push arrive; returns the call screen it opens (or null). */
    private boolean ringFromB(String room, long ctime) throws Exception {
        // Logs in and builds MainActivity once per test, so later pushes in the same test reuse
        // that session.
        if (me == null) {
            me = Rig.login("13800000001");
            Robolectric.buildActivity(MainActivity.class).setup();
        }
        push("video_call_start", room, ctime);
        // Returns false when the push started no call screen. Otherwise the started intent is
        // shown as the new screen.
        Intent next = Rig.startedTo(FaceTimeActivity.class);
        if (next == null) return false;
        show(next);
        return true;
    }

    private long now() {
        // Seconds since the epoch, the unit pushes use for ctime.
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void incomingCallRingsIsAcceptedAndEndsWhenThePeerHangsUp() throws Exception {
        assertTrue(ringFromB(B + "_1", now()));
        assertEquals("邀请你视频通话", text(R.id.textAction));
        ring().notifyResourceLoaded(R.raw.phonering, true);
        assertTrue(ring().wasResourcePlayed(R.raw.phonering));
        call.findViewById(R.id.btnAccept).performClick();
        assertEquals(3, peer.action(1));
        assertEquals(B + "_1", peer.got.get(0).getAuthorize());
        assertEquals("通话中", text(R.id.textAction));
        peer.join(B + "&" + me.getUid());
        ViewGroup remote = call.findViewById(R.id.layoutRemoteVideo);
        Rig.waitUntil(() -> remote.getChildCount() == 1);
        Rig.waitUntil(() -> callLogs().contains("\"status\":\"0\""));

        // The third peer registers its own CallMessage handler and is closed before B hangs up, so
        // it stops receiving by then.
        Peer third = new Peer("20000003");
        third.send(me.getUid(), 1, "20000003_9");
        assertEquals(4, third.action(1));
        third.close();

        peer.send(me.getUid(), 5, B + "_1");
        assertTrue(shown(R.string.call_hangup));
        ended();
    }

    @Test
    public void refusingAnIncomingCallTellsThePeerAndLogsIt() throws Exception {
        assertTrue(ringFromB(B + "_2", now()));
        call.findViewById(R.id.btnHangUp).performClick();
        assertEquals(6, peer.action(1));
        assertEquals(B + "_2", peer.got.get(0).getAuthorize());
        ended();
        Rig.waitUntil(() -> callLogs().contains("\"status\":\"2\""));
    }

    @Test
    public void hangUpPushEndsTheRingingCallEvenBeforeItOpens() throws Exception {
        // A stop push for the ringing room ends that call. A stop push for room B_4, sent before
        // that room's start push, ends that call as soon as it opens.
        assertTrue(ringFromB(B + "_3", now()));
        push("video_call_stop", B + "_3", now());
        assertTrue(shown(R.string.call_hangup));
        ended();
        Rig.waitUntil(() -> callLogs().contains("\"status\":\"2\""));

        screen.pause().stop().destroy();
        screen = null;
        // Reset so the next call_hangup check can only be met by the second call.
        ShadowToast.reset();
        push("video_call_stop", B + "_4", now());
        assertTrue(ringFromB(B + "_4", now()));
        assertTrue(shown(R.string.call_hangup));
        ended();
    }

    @Test
    public void staleOrRepeatedCallPushesOpenNoScreen() throws Exception {
        assertFalse(ringFromB(B + "_5", now() - 60));
        assertTrue(ringFromB(B + "_6", now()));
        screen.pause().stop().destroy();
        screen = null;
        assertFalse(ringFromB(B + "_6", now()));
    }
}
