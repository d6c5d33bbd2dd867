// Stand-in for LeanCloud IM (AVOSCloud IM v2): a text message with custom attributes (attrs).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

@AVIMMessageType(type = -1)
public class AVIMTextMessage extends AVIMTypedMessage {
}
