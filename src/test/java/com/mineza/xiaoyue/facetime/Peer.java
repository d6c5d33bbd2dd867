/*
 * Plays the other phone of a call inside the test process. It opens its own IM client under a uid,
 * registers itself as the handler for CallMessage, and records call messages addressed to its
 * client in got. send creates a conversation with the target and posts a CallMessage with an
 * action and an authorize value. join and leave drive a video engine whose callbacks are added to
 * saw as short strings. close removes the handler registration made in the constructor and shuts
 * the client and engine.
 */
package com.mineza.xiaoyue.facetime;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.mineza.xiaoyue.im.message.CallMessage;
import com.mineza.xiaoyue.mine.Rig;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

/** The other phone of a call, played by the test: its IM client (call messages) and its video engine. */
final class Peer extends AVIMTypedMessageHandler<CallMessage> {
    final String uid;
    final AVIMClient client;
    /**
     * Call messages received by this peer's own client, in arrival order. action(n) indexes into
     * this list.
     */
    final List<CallMessage> got = new ArrayList<>();
    /**
     * Engine events recorded as "joined", "left", "mic <muted>" and "camera <muted>", which
     * VideoCallTest searches.
     */
    final List<String> saw = new ArrayList<>();
    private RtcEngine rtc;

    Peer(String uid) {
        this.uid = uid;
        client = AVIMClient.getInstance(uid);
        client.open(null);
        // The handler is registered for the CallMessage type, so messages for any open client
        // arrive here, and onMessage filters them by client.
        AVIMMessageManager.registerMessageHandler(CallMessage.class, this);
        Rig.idle();
    }

    @Override
    public void onMessage(CallMessage message, AVIMConversation conversation, AVIMClient to) {
        // The app's client and this one run in one process, so messages delivered to any other
        // client are dropped.
        if (to == client) got.add(message);
    }

    /** The action of the last call message the peer got (waits for the n-th one). */
    int action(int n) {
        // n is 1-based: action(2) waits for two messages and returns the action of got.get(1).
        Rig.waitUntil(() -> got.size() >= n);
        return got.get(n - 1).getAction();
    }

    void send(String to, int action, String authorize) {
        // The message is sent only from the creation callback, so the Rig.idle below lets both the
        // creation and the send run.
        client.createConversation(Collections.singletonList(to), "", null, false, true, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                CallMessage m = new CallMessage();
                m.setAction(action);
                m.setAuthorize(authorize);
                // Every message carries this same text whatever its action. VideoCallTest's busy
                // case expects it as a toast.
                m.setText("您拨打的电话方正在通话中");
                conversation.sendMessage(m, null, null);
            }
        });
        Rig.idle();
    }

    /** Joins the video channel, recording what it sees of the other side. */
    void join(String channel) throws Exception {
        // Creates the engine with the literal app id "peer" and records remote users joining,
        // leaving and changing their mute state.
        rtc = RtcEngine.create(RuntimeEnvironment.getApplication(), "peer", new IRtcEngineEventHandler() {
            @Override public void onUserJoined(int uid, int elapsed) { saw.add("joined"); }
            @Override public void onUserOffline(int uid, int reason) { saw.add("left"); }
            @Override public void onUserMuteAudio(int uid, boolean muted) { saw.add("mic " + muted); }
            @Override public void onUserMuteVideo(int uid, boolean muted) { saw.add("camera " + muted); }
        });
        rtc.enableVideo();
        // Joins with no token, the given channel name, empty extra info and uid 0.
        rtc.joinChannel(null, channel, "", 0);
    }

    void leave() {
        rtc.leaveChannel();
        Rig.idle();
    }

    void close() {
        AVIMMessageManager.unregisterMessageHandler(CallMessage.class, this);
        client.close(null);
        // Leaves the channel and destroys the engine only if join has run.
        if (rtc != null) {
            rtc.leaveChannel();
            RtcEngine.destroy();
        }
        Rig.idle();
    }
}
