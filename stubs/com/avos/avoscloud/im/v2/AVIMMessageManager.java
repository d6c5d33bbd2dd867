// Stand-in for LeanCloud IM (AVOSCloud IM v2): the registry of message types and message handlers. A received
// message goes to the handlers registered for its class and for each of its superclasses (so a handler for
// AVIMMessage gets every message), on the main thread.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMMessageManager {
    private static final Map<Integer, Class<? extends AVIMTypedMessage>> types = new HashMap<>();
    private static final Map<Class<?>, List<MessageHandler<?>>> handlers = new HashMap<>();

    static {
        registerAVIMMessageType(AVIMTextMessage.class);
        registerAVIMMessageType(AVIMImageMessage.class);
        registerAVIMMessageType(AVIMFileMessage.class);
        registerAVIMMessageType(AVIMLocationMessage.class);
    }

    public static synchronized void registerAVIMMessageType(Class<? extends AVIMTypedMessage> messageClass) {
        AVIMMessageType annotation = messageClass.getAnnotation(AVIMMessageType.class);
        if (annotation == null) throw new IllegalArgumentException(messageClass + " has no @AVIMMessageType");
        types.put(annotation.type(), messageClass);
    }

    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> messageClass, MessageHandler<?> handler) {
        List<MessageHandler<?>> list = handlers.get(messageClass);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(messageClass, list);
        }
        if (!list.contains(handler)) list.add(handler);
    }

    public static synchronized void unregisterMessageHandler(Class<? extends AVIMMessage> messageClass, MessageHandler<?> handler) {
        List<MessageHandler<?>> list = handlers.get(messageClass);
        if (list != null) list.remove(handler);
    }

    static synchronized Class<? extends AVIMTypedMessage> typeClass(int type) {
        return types.get(type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void dispatch(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        List<MessageHandler<?>> targets = new ArrayList<>();
        synchronized (AVIMMessageManager.class) {
            for (Class<?> k = message.getClass(); k != null && AVIMMessage.class.isAssignableFrom(k); k = k.getSuperclass()) {
                List<MessageHandler<?>> list = handlers.get(k);
                if (list != null) {
                    for (MessageHandler<?> h : list) if (!targets.contains(h)) targets.add(h);
                }
            }
        }
        for (MessageHandler h : targets) h.onMessage(message, conversation, client);
    }
}
