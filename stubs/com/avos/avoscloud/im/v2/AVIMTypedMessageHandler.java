// Stand-in for LeanCloud IM (AVOSCloud IM v2): receiver of one typed message class.
package com.avos.avoscloud.im.v2;

public abstract class AVIMTypedMessageHandler<T extends AVIMTypedMessage> extends MessageHandler<T> {
}
