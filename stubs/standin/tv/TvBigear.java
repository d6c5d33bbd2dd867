// Stand-in for the TV (a device): its Big-ear assistant's answer. A voice or text frame whose message ends in
// "&BFTV&{conversationId, deviceId}" is answered by the TV's IM client (id = the TV uuid) with a text message in that
// conversation (an assistant answer, message type 2), saying what it heard (the stand-in understands nothing). Needs the in-process IM stand-in, so it answers
// only when it runs inside the app's process; start, cancel and too-short frames get no answer.
package standin.tv;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageOption;
import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TvBigear {
    private static final Pattern FRAME = Pattern.compile(
            "(?s).*\"appName\"\\s*:\\s*\"voice(?:_end)?\".*\"msg\"\\s*:\\s*\"(.*?)&BFTV&.*conversationId\\\\\"\\s*:\\s*\\\\\"([^\\\\\"]+).*");

    private TvBigear() {
    }

    /** The assistant's answer: a text message of type 2. */
    @AVIMMessageType(type = 2)
    static final class Answer extends AVIMTextMessage {
    }

    static void answer(StandInTv tv, String frame) {
        Matcher m = frame == null ? null : FRAME.matcher(frame);
        if (m == null || !m.matches()) return;
        final String heard = m.group(1), conversationId = m.group(2);
        if (heard.isEmpty() || heard.equals("type_cancel") || heard.equals("type_short")) return;
        try {
            AVIMClient.getInstance(tv.uuid).open(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient client, AVIMException e) {
                    AVIMConversation conversation = e == null ? client.getConversation(conversationId) : null;
                    if (conversation == null) return;
                    Answer reply = new Answer();
                    reply.setText(tv.name + "听到了：" + heard);
                    reply.setAttrs(new HashMap<String, Object>());
                    conversation.sendMessage(reply, new AVIMMessageOption(), null);
                }
            });
        } catch (LinkageError outsideTheApp) {
            // run on its own (main): no IM service here
        }
    }
}
