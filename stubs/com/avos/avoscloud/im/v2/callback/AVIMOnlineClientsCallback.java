// Stand-in for LeanCloud IM (AVOSCloud IM v2): result of an online-status query, called on the main thread.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;
import java.util.List;

public abstract class AVIMOnlineClientsCallback {
    public abstract void done(List<String> clientIds, AVIMException e);
}
