/*
 * Plain mutable holder for a cast video's position and duration; both start at zero and are set
 * separately, with no check that one fits the other.
 */
package com.veltetia.airremoter.model;

/**
 * 投屏视频的播放进度（秒）。
 */
public class VideoProgress {

    private long position;
    private long duration;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
