/*
 * Holds the four stream and snapshot addresses for one video source as public strings, any of
 * which may be null, and lets the object travel between Android components as a Parcelable.
 */
package com.mineza.lib.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <b>功能描述</b>：视频资源
 */
public class LiveURL implements Parcelable {

    @Override
    public String toString() {
        return "PlayingBean{" +
                "RTMP='" + rtmpUrl + '\'' +
                ", HLS='" + hlsUrl + '\'' +
                ", HDL='" + hdlUrl + '\'' +
                ", SnapShot='" + snapShotUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order. Adding or reordering a field means changing both places together.
        dest.writeString(this.rtmpUrl);
        dest.writeString(this.hlsUrl);
        dest.writeString(this.hdlUrl);
        dest.writeString(this.snapShotUrl);
    }

    public LiveURL() {
    }

    protected LiveURL(Parcel in) {
        this.rtmpUrl = in.readString();
        this.hlsUrl = in.readString();
        this.hdlUrl = in.readString();
        this.snapShotUrl = in.readString();
    }

    /**
     * Android looks up this public static CREATOR by name when it unparcels, and the creator
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<LiveURL> CREATOR = new Parcelable.Creator<LiveURL>() {
        @Override
        public LiveURL createFromParcel(Parcel source) {
            return new LiveURL(source);
        }

        @Override
        public LiveURL[] newArray(int size) {
            return new LiveURL[size];
        }
    };

    /**
     * rtmp协议地址
     */
    public String rtmpUrl;

    public String hlsUrl;
    public String hdlUrl;
    public String snapShotUrl;
}
