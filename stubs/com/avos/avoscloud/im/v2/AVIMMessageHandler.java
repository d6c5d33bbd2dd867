// Stand-in for LeanCloud IM (AVOSCloud IM v2): receiver of any message.
package com.avos.avoscloud.im.v2;

public abstract class AVIMMessageHandler extends MessageHandler<AVIMMessage> {
}
