// Stand-in for LeanCloud IM (AVOSCloud IM v2): receiver of messages of one class, called on the main thread.
package com.avos.avoscloud.im.v2;

public abstract class MessageHandler<T extends AVIMMessage> {
    public void onMessage(T message, AVIMConversation conversation, AVIMClient client) {
    }
}
