// Stand-in for LeanCloud IM (the IM service): conversations, their history and the open clients, kept in this
// process, so that every client open in it (users, the TV stand-in) can talk. Results are handed over on the
// main thread.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class IMServer {

    static final class Stored {
        final String id;
        final String from;
        final long timestamp;
        final String content;

        Stored(String id, String from, long timestamp, String content) {
            this.id = id;
            this.from = from;
            this.timestamp = timestamp;
            this.content = content;
        }
    }

    static final class Conv {
        String id;
        String name;
        String creator;
        List<String> members = new ArrayList<>();
        Map<String, Object> attributes = new HashMap<>();
        boolean isTransient;
        boolean unique;
        Date createdAt;
        Date updatedAt;
        final List<Stored> messages = new ArrayList<>();
        final Map<String, Integer> unread = new HashMap<>();
    }

    private static final Map<String, Conv> conversations = new LinkedHashMap<>();
    private static final Map<String, AVIMClient> online = new HashMap<>();
    private static long lastTime;

    private IMServer() {
    }

    /** Server time in ms, strictly increasing, so history order follows send order. */
    static synchronized long now() {
        long t = System.currentTimeMillis();
        lastTime = t > lastTime ? t : lastTime + 1;
        return lastTime;
    }

    static synchronized void setOnline(AVIMClient client, boolean open) {
        if (open) online.put(client.getClientId(), client);
        else if (online.get(client.getClientId()) == client) online.remove(client.getClientId());
    }

    static synchronized boolean isOnline(String clientId) {
        return online.containsKey(clientId);
    }

    static synchronized Conv find(String id) {
        return id == null ? null : conversations.get(id);
    }

    /** Members are the given ids plus the creator; a unique conversation with the same member set is reused. */
    static synchronized Conv create(String creator, List<String> memberIds, String name, Map<String, Object> attributes,
                                    boolean isTransient, boolean isUnique) {
        LinkedHashSet<String> members = new LinkedHashSet<>();
        if (memberIds != null) {
            for (String m : memberIds) if (m != null) members.add(m);
        }
        members.add(creator);
        if (isUnique) {
            for (Conv c : conversations.values()) {
                if (c.unique && new LinkedHashSet<>(c.members).equals(members)) return c;
            }
        }
        Conv c = new Conv();
        c.id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        c.name = name;
        c.creator = creator;
        c.members.addAll(members);
        if (attributes != null) c.attributes.putAll(attributes);
        c.isTransient = isTransient;
        c.unique = isUnique;
        c.createdAt = new Date(now());
        c.updatedAt = c.createdAt;
        conversations.put(c.id, c);
        return c;
    }

    static synchronized void update(Conv c, Map<String, Object> changes) {
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            String key = e.getKey();
            if ("name".equals(key)) c.name = e.getValue() == null ? null : e.getValue().toString();
            else c.attributes.put(key.startsWith("attr.") ? key.substring(5) : key, e.getValue());
        }
        c.updatedAt = new Date(now());
    }

    static synchronized int unread(Conv c, String clientId) {
        Integer n = c.unread.get(clientId);
        return n == null ? 0 : n;
    }

    static synchronized void read(Conv c, String clientId) {
        c.unread.remove(clientId);
    }

    static synchronized Stored last(Conv c) {
        return c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
    }

    /** Up to limit stored messages older than the anchor (or the latest ones without one), oldest first. */
    static synchronized List<Stored> history(Conv c, String anchorId, long anchorTime, int limit) {
        int end = c.messages.size();
        if (anchorId != null || anchorTime > 0) {
            end = 0;
            for (int i = 0; i < c.messages.size(); i++) {
                Stored s = c.messages.get(i);
                if (s.id.equals(anchorId)) {
                    end = i;
                    break;
                }
                if (s.timestamp < anchorTime) end = i + 1;
            }
        }
        int start = Math.max(0, end - Math.max(limit, 0));
        return new ArrayList<>(c.messages.subList(start, end));
    }

    /** Sends from the client: stamps, stores (unless transient), answers the sender, then delivers to the open members. */
    static void send(final AVIMClient sender, final AVIMMessage message, final AVIMMessageOption option,
                     final AVIMConversationCallback callback) {
        final String conversationId = message.getConversationId();
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                Conv c = find(conversationId);
                AVIMException error = null;
                if (!isOnline(sender.getClientId())) {
                    error = new AVIMException(AVIMException.NOT_INITIALIZED, "client " + sender.getClientId() + " is not open");
                } else if (c == null || !c.members.contains(sender.getClientId())) {
                    error = new AVIMException(AVIMException.OBJECT_NOT_FOUND, "not a member of conversation " + conversationId);
                } else if (message instanceof AVIMTypedMessage) {
                    try {
                        ((AVIMTypedMessage) message).beforeSend();
                    } catch (RuntimeException e) {
                        error = new AVIMException(AVIMException.OTHER_CAUSE, String.valueOf(e.getMessage()));
                    }
                }
                if (error != null) {
                    message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                    if (callback != null) callback.done(error);
                    return;
                }
                Stored stored = new Stored(UUID.randomUUID().toString(), sender.getClientId(), now(), message.getContent());
                List<String> receivers = new ArrayList<>();
                synchronized (IMServer.class) {
                    // Only the option's transient flag is read here. A receipt request brings back
                    // no delivery receipt, which the service would send once receivers get the
                    // message.
                    if (!c.isTransient && (option == null || !option.isTransient())) {
                        c.messages.add(stored);
                        for (String m : c.members) {
                            if (!m.equals(sender.getClientId())) c.unread.put(m, unread(c, m) + 1);
                        }
                    }
                    // Only members open at this moment are dispatched the message, and one who
                    // opens later never is. The service keeps such messages for members to receive
                    // after they log in.
                    for (String m : c.members) {
                        if (!m.equals(sender.getClientId()) && online.containsKey(m)) receivers.add(m);
                    }
                }
                message.setMessageId(stored.id);
                message.setTimestamp(stored.timestamp);
                message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
                if (callback != null) callback.done(null);
                for (String id : receivers) {
                    AVIMClient receiver;
                    synchronized (IMServer.class) {
                        receiver = online.get(id);
                    }
                    AVIMConversation conversation = receiver == null ? null : receiver.getConversation(conversationId);
                    if (conversation != null) {
                        AVIMMessageManager.dispatch(parse(stored, conversationId), conversation, receiver);
                    }
                }
            }
        });
    }

    /** A fresh message object for a stored one, of the class registered for its type. */
    static AVIMMessage parse(Stored stored, String conversationId) {
        AVIMMessage message = null;
        try {
            JSONObject json = new JSONObject(stored.content);
            if (json.has("_lctype")) {
                Class<? extends AVIMTypedMessage> type = AVIMMessageManager.typeClass(json.getInt("_lctype"));
                if (type != null) {
                    AVIMTypedMessage typed = type.getDeclaredConstructor().newInstance();
                    typed.parseContent(stored.content);
                    message = typed;
                }
            }
        } catch (Exception ignored) {
            // not a typed message, or a type without a no-argument constructor: kept as plain content
        }
        if (message == null) {
            message = new AVIMMessage();
            message.setContent(stored.content);
        }
        message.setConversationId(conversationId);
        message.setFrom(stored.from);
        message.setMessageId(stored.id);
        message.setTimestamp(stored.timestamp);
        message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
        return message;
    }
}
