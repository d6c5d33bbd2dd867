/*
 * Provides the shared listener bookkeeping and event fan-out for player implementations. Five
 * synchronized lists hold error, event, video-size, buffering and video-info listeners, and they
 * are filled through the add and remove methods. Subclasses report what the underlying player does
 * by calling the notify methods, which log the value through PlayerLog and pass it to every
 * registered listener of that kind. notifyPlayerEvent also records the code so that getState
 * returns the most recent event. Optional controls are no-ops here, and the rest of
 * PlayerController is left to subclasses.
 */
package com.mineza.lib.common;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BasePlayer implements PlayerController {

    /**
     * Holds the last event code passed to notifyPlayerEvent. It stays -1 until the first event, so
     * getState returns -1 for a player that has reported nothing yet.
     */
    private int state = -1;

    protected List<ErrorListener> errorListeners;

    protected List<PlayerEventListener> eventListeners;

    protected List<VideoSizeListener> videoSizeListeners;

    protected List<BufferingListener> bufferingListeners;

    protected List<VideoInfoListener> videoInfoListeners;

    public BasePlayer() {
        // The synchronized wrappers make each single add, remove or contains call atomic on its
        // own list.
        errorListeners = Collections.synchronizedList(new ArrayList<ErrorListener>());
        eventListeners = Collections.synchronizedList(new ArrayList<PlayerEventListener>());
        videoSizeListeners = Collections.synchronizedList(new ArrayList<VideoSizeListener>());
        bufferingListeners = Collections.synchronizedList(new ArrayList<BufferingListener>());
        videoInfoListeners = Collections.synchronizedList(new ArrayList<VideoInfoListener>());
    }

    @Override
    public void addErrorListener(ErrorListener listener) {
        // Registration ignores a listener that is already present by equals, so adding the same
        // one twice still gives one callback per notification.
        if (!errorListeners.contains(listener)) {
            errorListeners.add(listener);
        }
    }

    @Override
    public void addEventListener(PlayerEventListener listener) {
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    @Override
    public void removeErrorListener(ErrorListener listener) {
        // Removing a listener that was never added does nothing, and because add keeps entries
        // unique, remove drops the only copy.
        if (errorListeners.contains(listener)) {
            errorListeners.remove(listener);
        }
    }

    @Override
    public void removeEventListener(PlayerEventListener listener) {
        if (eventListeners.contains(listener)) {
            eventListeners.remove(listener);
        }
    }

    @Override
    public void addVideoSizeListener(VideoSizeListener listener) {
        if (!videoSizeListeners.contains(listener)) {
            videoSizeListeners.add(listener);
        }
    }

    @Override
    public void removeVideoSizeListener(VideoSizeListener listener) {
        if (videoSizeListeners.contains(listener)) {
            videoSizeListeners.remove(listener);
        }
    }

    @Override
    public void addBufferingListener(BufferingListener listener) {
        if (!bufferingListeners.contains(listener)) {
            bufferingListeners.add(listener);
        }
    }

    @Override
    public void removeBufferingListener(BufferingListener listener) {
        if (bufferingListeners.contains(listener)) {
            bufferingListeners.remove(listener);
        }
    }

    @Override
    public void addVideoInfoListener(VideoInfoListener listener) {
        if (videoInfoListeners != null && !videoInfoListeners.contains(listener)) {
            videoInfoListeners.add(listener);
        }
    }

    @Override
    public void removeVideoInfoListener(VideoInfoListener listener) {
        if (videoInfoListeners != null && videoInfoListeners.contains(listener)) {
            videoInfoListeners.remove(listener);
        }
    }

    /**
     * The controls below are empty defaults, and the size getters return 0. A subclass that
     * supports these controls must override them, or the calls are ignored.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume, float totalVolume) {

    }

    @Override
    public void onKeyEvent(KeyEvent event) {

    }

    @Override
    public void onTouchEvent(MotionEvent event) {

    }

    @Override
    public void setEqualizer(float[] shot) {

    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setRepeatMode(int repeatMode) {

    }

    @Override
    public void setPlaybackSpeed(int playbackSpeed) {

    }

    public void notifyVideoSizeChanged(int width, int height) {
        PlayerLog.logErrorMessage("-------------notifyVideoSizeChangedChanged-------------" +
                "width--->>>>" + width + "----height--->>>>" + height);

        if (videoSizeListeners != null && videoSizeListeners.size() > 0) {
            // The loop runs over a fresh ArrayList copy rather than the shared list, so a listener
            // that adds or removes listeners inside its callback does not disturb this loop. Such
            // changes take effect from the next notification.
            for (VideoSizeListener listener : new ArrayList<>(videoSizeListeners)) {
                // Each callback is isolated: a Throwable from one listener is printed, and the
                // loop goes on with the rest.
                try {
                    listener.onVideoSizeChanged(width, height);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyPlayerEvent(int event) {
        // The code is stored before any listener runs, so a listener that calls getState during
        // its callback already sees the new event.
        state = event;
        PlayerLog.logErrorMessage("-------------notifyPlayerEventChanged---------------->>>>" + event);

        if (eventListeners != null && eventListeners.size() > 0) {
            for (PlayerEventListener listener : new ArrayList<>(eventListeners)) {
                try {
                    listener.onPlayerEvent(event);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyPlayerError(int error) {
        PlayerLog.logErrorMessage("-------------notifyPlayerErrorChanged---------------->>>>" + error);

        if (errorListeners != null && errorListeners.size() > 0) {
            for (ErrorListener listener : new ArrayList<>(errorListeners)) {
                try {
                    listener.onError(error);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyBufferingUpdate(int percent) {
        PlayerLog.logErrorMessage("-------------notifyBufferingUpdate---------------->>>>" + percent);

        if (bufferingListeners != null && bufferingListeners.size() > 0) {
            for (BufferingListener listener : new ArrayList<>(bufferingListeners)) {
                try {
                    listener.onBufferingUpdate(percent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyVideoInfoChanged(int event, VideoInfo info) {
        // Nothing is dispatched or logged when info is null or event is -1. For example,
        // notifyVideoInfoChanged(-1, info) is dropped silently.
        if (info != null && event != -1) {
            if (videoInfoListeners != null && videoInfoListeners.size() > 0) {
                for (VideoInfoListener listener : new ArrayList<>(videoInfoListeners)) {
                    try {
                        listener.onVideoInfoChanged(event, info);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // This is the only place in this method that logs, and it runs only when there is
                // a valid event but no registered video-info listener.
                PlayerLog.logErrorMessage("-------------notifyVideoInfoChanged--------listeners is null-------->>>>");
            }
        }
    }

    @Override
    public int getState() {
        return state;
    }
}
