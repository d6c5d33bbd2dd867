// Stand-in for LeanCloud (AVOSCloud SDK): result of a cloud function call.
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
    public abstract void done(T object, AVException e);
}
