// Stand-in for LeanCloud IM (AVOSCloud IM v2): result of a conversation operation or a send, called on the main thread.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVIMException e);
}
