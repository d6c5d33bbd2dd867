// Stand-in for LeanCloud (AVOSCloud SDK): result of a push send.
package com.avos.avoscloud;

public abstract class SendCallback {
    public abstract void done(AVException e);
}
