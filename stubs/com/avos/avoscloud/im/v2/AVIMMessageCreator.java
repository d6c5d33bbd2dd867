// Stand-in for LeanCloud IM (AVOSCloud IM v2): the Parcelable creator of a message class.
package com.avos.avoscloud.im.v2;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

public class AVIMMessageCreator<T extends AVIMMessage> implements Parcelable.Creator<T> {
    private final Class<T> type;

    public AVIMMessageCreator(Class<T> type) {
        this.type = type;
    }

    @Override
    public T createFromParcel(Parcel source) {
        try {
            T message = type.getDeclaredConstructor().newInstance();
            message.readFromParcel(source);
            return message;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type + " needs a no-argument constructor", e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T[] newArray(int size) {
        return (T[]) Array.newInstance(type, size);
    }
}
