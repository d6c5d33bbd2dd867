package com.mineza.xiaoyue.facetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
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
import com.mineza.xiaoyue.activity.MainActivity;
import com.mineza.xiaoyue.common.model.User;
import com.mineza.xiaoyue.facetime.ui.FaceTimeActivity;
import com.mineza.xiaoyue.im.message.CallMessage;
import com.mineza.xiaoyue.mine.Rig;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AVIMMessageManager.registerMessageHandler(CallMessage.class, peerInbox);
    }

    @After
    public void tearDown() {
        AVIMMessageManager.unregisterMessageHandler(CallMessage.class, peerInbox);
        if (peer != null) peer.close(null);
        Rig.stopServer();
    }

    private void push(String event, String to, String room) throws Exception {
        JSONObject user = new JSONObject().put("uid", "20000002").put("nickname", "B").put("mobile", "13800000002");
        JSONObject payload = new JSONObject().put("event", event).put("ctime", System.currentTimeMillis() / 1000)
                .put("user_info", user).put("from", "20000002").put("to", to).put("authorize", room).put("platform", "mobile");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.mineza.facetime.action.CALL").setPackage(app.getPackageName())
                .putExtra("com.avos.avoscloud.Data", new JSONObject().put("action", "com.mineza.facetime.action.CALL").put("payload", payload).toString()));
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

    @Test
    public void pushRingsAcceptAndPeerHangsUp() throws Exception {
        User me = Rig.login("13800000001");
        peer = AVIMClient.getInstance("20000002");
        peer.open(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        push("video_call_start", me.getUid(), "peer_1");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !"com.mineza.xiaoyue.FACETIME".equals(next.getAction())) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<FaceTimeActivity> screen = Robolectric.buildActivity(FaceTimeActivity.class, next).setup();
        FaceTimeActivity activity = screen.get();
        assertEquals("邀请你视频通话", ((TextView) activity.findViewById(R.id.textAction)).getText().toString());
        activity.findViewById(R.id.btnAccept).performClick();
        Rig.waitUntil(() -> !peerGot.isEmpty());
        assertEquals(3, peerGot.get(0).getAction());
        assertEquals("peer_1", peerGot.get(0).getAuthorize());
        assertEquals("通话中", ((TextView) activity.findViewById(R.id.textAction)).getText().toString());
        peerSends(me.getUid(), 5, "peer_1");
        Rig.waitUntil(() -> activity.isFinishing());
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }
}
