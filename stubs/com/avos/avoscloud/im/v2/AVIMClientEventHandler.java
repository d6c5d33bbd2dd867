// Stand-in for LeanCloud IM (AVOSCloud IM v2): connection and "logged in elsewhere" events of the clients.
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {
    public void onConnectionPaused(AVIMClient client) {
    }

    public void onConnectionResume(AVIMClient client) {
    }

    /** code 4111: the same client id logged in elsewhere. */
    public void onClientOffline(AVIMClient client, int code) {
    }
}
