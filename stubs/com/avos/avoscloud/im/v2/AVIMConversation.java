// Stand-in for LeanCloud IM (AVOSCloud IM v2): one client's view of a conversation kept by the IM service.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversation {
    private final AVIMClient client;
    private final String conversationId;
    private final Map<String, Object> pending = new HashMap<>();

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    private IMServer.Conv record() {
        return IMServer.find(conversationId);
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getName() {
        return record().name;
    }

    public String getCreator() {
        return record().creator;
    }

    public List<String> getMembers() {
        return new ArrayList<>(record().members);
    }

    public boolean isTransient() {
        return record().isTransient;
    }

    public Date getCreatedAt() {
        return record().createdAt;
    }

    public Date getUpdatedAt() {
        return record().updatedAt;
    }

    /** A custom attribute: a key given at creation, or set later as "attr.key". */
    public Object getAttribute(String key) {
        synchronized (IMServer.class) {
            return record().attributes.get(key);
        }
    }

    /** Kept until updateInfoInBackground; "attr.x" names the custom attribute x, "name" the name. */
    public void set(String key, Object value) {
        pending.put(key, value);
    }

    /**
     * The callback always gets a null error here, whereas the SDK sends the changes to the IM
     * service and passes on any error it returns.
     */
    public void updateInfoInBackground(final AVIMConversationCallback callback) {
        final Map<String, Object> changes = new HashMap<>(pending);
        pending.clear();
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                IMServer.update(record(), changes);
                if (callback != null) callback.done(null);
            }
        });
    }

    public int getUnreadMessagesCount() {
        return IMServer.unread(record(), client.getClientId());
    }

    public void read() {
        IMServer.read(record(), client.getClientId());
    }

    public AVIMMessage getLastMessage() {
        IMServer.Stored last = IMServer.last(record());
        return last == null ? null : IMServer.parse(last, conversationId);
    }

    public Date getLastMessageAt() {
        IMServer.Stored last = IMServer.last(record());
        return last == null ? null : new Date(last.timestamp);
    }

    public void sendMessage(AVIMMessage message, AVIMMessageOption option, AVIMConversationCallback callback) {
        message.setConversationId(conversationId);
        message.setFrom(client.getClientId());
        message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
        IMServer.send(client, message, option, callback);
    }

    /** The latest limit messages, oldest first. */
    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        queryMessages(null, 0L, limit, callback);
    }

    /** Up to limit messages older than the given one, oldest first. */
    public void queryMessages(final String messageId, final long timestamp, final int limit, final AVIMMessagesQueryCallback callback) {
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                List<AVIMMessage> result = new ArrayList<>();
                for (IMServer.Stored s : IMServer.history(record(), messageId, timestamp, limit)) {
                    result.add(IMServer.parse(s, conversationId));
                }
                if (callback != null) callback.done(result, null);
            }
        });
    }
}
