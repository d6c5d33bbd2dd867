package com.mineza.xiaoyue.facetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.mineza.xiaoyue.R;
import com.mineza.xiaoyue.common.model.User;
import com.mineza.xiaoyue.facetime.ui.FaceTimeActivity;
import com.mineza.xiaoyue.im.message.CallMessage;
import com.mineza.xiaoyue.mine.Rig;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {
    private final TestScheduler clock = new TestScheduler();
    private final List<CallMessage> peerGot = new ArrayList<>();
    private AVIMClient peer;
    private final AVIMTypedMessageHandler<CallMessage> peerInbox = new AVIMTypedMessageHandler<CallMessage>() {
        @Override
        public void onMessage(CallMessage message, AVIMConversation conversation, AVIMClient client) {
            if (client == peer) peerGot.add(message);
        }
    };

    @Before
    public void setUp() throws Exception {
        Rig.startServer();
        org.robolectric.shadows.ShadowLog.stream = System.out; com.veltetia.util.Debug.enable(true);
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AVIMMessageManager.registerMessageHandler(CallMessage.class, peerInbox);
    }

    @After
    public void tearDown() {
        AVIMMessageManager.unregisterMessageHandler(CallMessage.class, peerInbox);
        if (peer != null) peer.close(null);
        RxJavaHooks.reset();
        Rig.stopServer();
    }

    private void openPeer(String uid) {
        peer = AVIMClient.getInstance(uid);
        peer.open(new AVIMClientCallback() {
            @Override public void done(AVIMClient client, AVIMException e) { }
        });
        Rig.idle();
    }

    private void peerSends(String to, int action, String authorize) {
        peer.createConversation(Collections.singletonList(to), "", null, false, true, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                CallMessage m = new CallMessage();
                m.setAction(action);
                m.setAuthorize(authorize);
                m.setText("x");
                conversation.sendMessage(m, null, null);
            }
        });
        Rig.idle();
    }

    private void tick(long seconds) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        Rig.idle();
    }

    @Test
    public void callRingsPeerAcceptsConnectsAndHangsUp() {
        User me = Rig.login("13800000001");
        openPeer("20000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceTimeActivity.class)
                .putExtra("user", new User("20000002", "B", "", "13800000002")).putExtra("action", 1).putExtra("orientation", false);
        ActivityController<FaceTimeActivity> screen = Robolectric.buildActivity(FaceTimeActivity.class, intent).setup();
        FaceTimeActivity activity = screen.get();
        Rig.waitUntil(() -> !peerGot.isEmpty());
        assertEquals(1, peerGot.get(0).getAction());
        assertEquals("正在等待对方接受邀请...", ((TextView) activity.findViewById(R.id.textAction)).getText().toString());

        RtcEngine[] peerRtc = {null};
        int[] joined = {0};
        try {
            peerRtc[0] = RtcEngine.create(activity, "peer", new IRtcEngineEventHandler() {
                @Override public void onUserJoined(int uid, int elapsed) { joined[0] = uid; }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        peerRtc[0].enableVideo();
        peerRtc[0].joinChannel(null, me.getUid() + "&20000002", "", 0);
        peerSends(me.getUid(), 3, peerGot.get(0).getAuthorize());
        Rig.waitUntil(() -> joined[0] != 0);
        Rig.idle();
        assertEquals("通话中", ((TextView) activity.findViewById(R.id.textAction)).getText().toString());
        tick(25);
        assertEquals("通话中", ((TextView) activity.findViewById(R.id.textAction)).getText().toString());
        System.out.println("DURATION " + ((TextView) activity.findViewById(R.id.textDuration)).getText());

        activity.findViewById(R.id.btnHangUp).performClick();
        Rig.waitUntil(() -> peerGot.size() > 1);
        assertEquals(5, peerGot.get(1).getAction());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
        peerRtc[0].leaveChannel();
        RtcEngine.destroy();
    }
}
