/*
 * Tests the main screen's text and voice chat with a TV. linkTv starts a StandInTv on loopback
 * with fresh ports and fakes a connected WiFi network. It also puts the TV in DeviceCache as the
 * connected device. openBigear waits for the IM client, opens MainActivity through the fixture and
 * waits for the greeting hints. The tests then type or hold to talk and watch both the frames the
 * TV received and the texts shown in the chat. SpeechRecognizer.heardText sets what is heard.
 * unlinkTv resets that, the port properties, DeviceCache and SenderImpl's sender, because these
 * are reached statically and outlive a test.
 */
package com.mineza.xiaoyue.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.iflytek.cloud.SpeechRecognizer;
import com.mineza.xiaoyue.activity.MainActivity;
import com.mineza.xiaoyue.im.IMManager;
import com.mineza.xiaoyue.remoter.SenderImpl;
import com.mineza.xiaoyue.im.message.AIMessage;
import com.mineza.xiaoyue.im.message.DeviceHintMessage;
import com.avos.avoscloud.im.v2.AVIMMessage;
import android.support.v7.widget.RecyclerView;
import com.veltetia.upnp.DeviceCache;
import com.veltetia.upnp.DeviceExtends;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import standin.tv.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class BigearTest extends AppFixture {
    /**
     * Null in tests that never link a TV, and unlinkTv stops it only when it is set.
     */
    private StandInTv tv;

    static int freePort() throws Exception {
        // Binding to port 0 lets the system pick a free port. The port is read and the socket is
        // closed again so the TV can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** WiFi on, a stand-in TV on loopback linked to the phone and found on the network. */
    void linkTv() throws Exception {
        // Set before the TV starts, with SSDP on port 0 and the two other ports from freePort.
        // unlinkTv clears all three.
        System.setProperty("tv.ssdp.port", "0");
        System.setProperty("tv.socket.port", String.valueOf(freePort()));
        System.setProperty("tv.remote.port", String.valueOf(freePort()));
        tv = new StandInTv().start();
        wifi();
        DeviceCache.Companion.obtain().setDevice(DeviceExtends.createDevice(tv.name, "127.0.0.1", tv.manufacturer(), tv.uuid));
        DeviceCache.Companion.obtain().setConnected(true);
    }

    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager now reports a connected network of type TYPE_WIFI.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void unlinkTv() {
        if (tv != null) tv.stop();
        for (String p : new String[] {"tv.ssdp.port", "tv.socket.port", "tv.remote.port"}) System.clearProperty(p);
        // These values are reached through static accessors that outlive a single test. The
        // device, the connected flag, the conversation id, the heard text and the sender are
        // therefore all reset here.
        DeviceCache.Companion.obtain().setDevice(null);
        DeviceCache.Companion.obtain().setConnected(false);
        DeviceCache.Companion.obtain().setConversationId(null);
        SpeechRecognizer.heardText = null;
        SenderImpl.INSTANCE.setSender(null);
    }

    /**
     * Hint type 8 is the last of the three greeting suggestions, types 6, 7 and 8. Once it is
     * present, all of the greeting has arrived.
     */
    Activity openBigear() {
        waitFor(() -> IMManager.instance.getClient() != null); // the app's start (behind its splash) is over
        Activity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(() -> ChatTest.messages(main).stream() // the greeting's suggestions have come
                .anyMatch(m -> m instanceof DeviceHintMessage && ((DeviceHintMessage) m).getHintType() == 8));
        return main;
    }

    @Test
    public void textToTheTvGetsItsReply() throws Exception {
        linkTv();
        Activity main = openBigear();
        // Sending depends on the conversation with the TV, whose id appears in DeviceCache once
        // that conversation exists. Every test with a linked TV waits for it first.
        waitFor(() -> DeviceCache.Companion.obtain().getConversationId() != null);
        ((EditText) view(main, "etInput")).setText("今天天气怎么样");
        view(main, "btnSend").performClick();
        // The reply shown is the TV's name followed by what it heard. The last frame carries the
        // same phrase with the &BFTV& marker appended.
        waitFor(() -> ChatTest.texts(main).contains(tv.name + "听到了：今天天气怎么样"));
        assertTrue(tv.socketFrames.get(tv.socketFrames.size() - 1).contains("今天天气怎么样&BFTV&"));

        ((EditText) view(main, "etInput")).setText("搜\"小悦\\");
        view(main, "btnSend").performClick();
        waitFor(() -> tv.socketFrames.get(tv.socketFrames.size() - 1).contains("小悦"));
        // The second message holds a quote and a trailing backslash. Parsing the frame as JSON and
        // finding the exact text shows that both were escaped.
        String said = new org.json.JSONObject(tv.socketFrames.get(tv.socketFrames.size() - 1)).getJSONObject("data").getString("msg");
        assertTrue(said, said.startsWith("搜\"小悦\\&BFTV&")); // the TV reads the frame as JSON
    }

    @Test
    public void holdToTalkSendsWhatWasHeard() throws Exception {
        linkTv();
        Activity main = openBigear();
        waitFor(() -> DeviceCache.Companion.obtain().getConversationId() != null);
        // Holding without sliding sends whatever heardText holds. The TV receives a voice_start
        // frame first and a voice_end frame last.
        holdToTalk(main, "打开客厅电视", false);
        waitFor(() -> ChatTest.texts(main).contains(tv.name + "听到了：打开客厅电视"));
        List<String> frames = tv.socketFrames;
        assertTrue(frames.get(0).contains("voice_start"));
        assertTrue(frames.get(frames.size() - 1).contains("voice_end"));
    }

    /** Holds the talk button while the cloud hears this, then lets go (after sliding far up: to cancel). */
    void holdToTalk(Activity main, String heard, boolean slideUp) {
        // ivKeyAndVoice is clicked before any touch reaches audioRecorderViewGroup.
        view(main, "ivKeyAndVoice").performClick();
        SpeechRecognizer.heardText = heard;
        View talk = view(main, "audioRecorderViewGroup");
        long t = SystemClock.uptimeMillis();
        // Down at (10, 600), then 400 ms of looper time so the press lasts as a hold. The move
        // goes to y 600 and stays put, or to y 10, which is 590 px up and the cancel case. The up
        // follows 50 ms later.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        int y = slideUp ? 10 : 600;
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 10, y, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void slidingUpCancelsTheDictation() throws Exception {
        linkTv();
        Activity main = openBigear();
        waitFor(() -> DeviceCache.Companion.obtain().getConversationId() != null);
        // The number of texts shown before talking. The same count after settle means the
        // cancelled dictation added nothing.
        int shown = ChatTest.texts(main).size();
        holdToTalk(main, "不用了", true);
        // Cancelling leaves exactly two frames, and the second one's msg begins with type_cancel.
        waitFor(() -> tv.socketFrames.size() == 2);
        assertTrue(tv.socketFrames.get(1).contains("\"msg\":\"type_cancel"));
        settle();
        assertEquals(shown, ChatTest.texts(main).size());
    }

    @Test
    public void silenceIsTooShortAndGetsNoAnswer() throws Exception {
        linkTv();
        Activity main = openBigear();
        waitFor(() -> DeviceCache.Companion.obtain().getConversationId() != null);
        int shown = ChatTest.texts(main).size();
        // A null heard text acts as silence. It produces the too-short toast, a second frame with
        // type_short, and no new chat text.
        holdToTalk(main, null, false);
        waitFor(() -> tv.socketFrames.size() == 2);
        assertEquals("录音时间太短，无法识别", ShadowToast.getTextOfLatestToast());
        assertTrue(tv.socketFrames.get(1).contains("\"msg\":\"type_short"));
        settle();
        assertEquals(shown, ChatTest.texts(main).size());
    }

    @Test
    public void withoutALinkedTvNothingIsSent() throws Exception {
        // WiFi is on but no device is linked. The warning shows, and a send only repeats the same
        // prompt as a toast.
        wifi();
        Activity main = openBigear();
        TextView warning = view(main, "textWarning");
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("请先关联设备", warning.getText().toString());
        ((EditText) view(main, "etInput")).setText("你好");
        view(main, "btnSend").performClick();
        assertEquals("请先关联设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suggestionsFollowTheGreeting() throws Exception {
        Activity main = openBigear();
        // With no TV linked, the chat holds only the three greeting hints, types 6, 7 and 8 in
        // order. The middle hint's payload begins with two quoted example requests on separate
        // lines.
        waitFor(() -> ChatTest.messages(main).size() == 3);
        List<AVIMMessage> hints = ChatTest.messages(main);
        assertEquals(List.of(6, 7, 8), List.of(((DeviceHintMessage) hints.get(0)).getHintType(),
                ((DeviceHintMessage) hints.get(1)).getHintType(), ((DeviceHintMessage) hints.get(2)).getHintType()));
        assertTrue(((DeviceHintMessage) hints.get(1)).getPayload().startsWith("\"打电话给妈妈\"\n\"播放新闻联播\""));
    }

    @Test
    public void answersStayInHistoryAndCanBeReported() throws Exception {
        linkTv();
        Activity main = openBigear();
        waitFor(() -> DeviceCache.Companion.obtain().getConversationId() != null);
        ((EditText) view(main, "etInput")).setText("讲个笑话");
        view(main, "btnSend").performClick();
        // The answer is the last message once it is an AIMessage. Clicking its feedbackAnswer view
        // then leads to the wait for MODE_ALTERNATE. The row is looked up again afterwards so it
        // shows the reported label.
        waitFor(() -> ChatTest.last(main) instanceof AIMessage);
        RecyclerView list = view(main, "recyclerChat");
        View answer = row(list, ChatTest.messages(main).size() - 1);
        answer.findViewById(id("feedbackAnswer")).performClick();
        waitFor(() -> ((AIMessage) ChatTest.last(main)).getMode() == AIMessage.MODE_ALTERNATE);
        assertEquals("已上报", text(row(list, ChatTest.messages(main).size() - 1), "feedbackAnswer"));

        // After the screen is closed and reopened, only the three greetings load at first. Pulling
        // refreshLayout brings back the earlier reply.
        close(main);
        Activity again = openBigear();
        waitFor(() -> ChatTest.messages(again).size() == 3);
        ChatTest.pull(view(again, "refreshLayout"));
        waitFor(() -> ChatTest.texts(again).contains(tv.name + "听到了：讲个笑话"));
    }
}
