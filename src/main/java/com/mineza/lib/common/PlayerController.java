package com.mineza.lib.common;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * <p/>
 *         <b>功能描述</b>： <code>PlayerController</code> 播放器控制接口：
 */
public interface PlayerController {

    /**
     * BasePlayer implements the listener methods and getState(). The view, data source and
     * playback calls are left to subclasses.
     */
    View getView();

    /**
     * Both return void, so an implementation cannot report whether it consumed the event.
     */
    void onKeyEvent(KeyEvent keyEvent);

    void onTouchEvent(MotionEvent motionEvent);

    /**
     * 设置fallback信息
     *
     * @param fallback fallback 地址
     */
    void setFallbackUrl(String fallback);

    /**
     * 返回所有可用的备用播放地址
     */
    List<String> getBackupUrls();

    void setDataSource(String dataSource);

    /**
     * 设置显示比例
     *
     * @param aspectRatio
     */
    void setAspectRatio(AspectRatio aspectRatio);

    void start();

    void pause();

    void stop();

    void release();

    void reset();

    /**
     * Seeks to specified time position. 跳到指定播放位置
     *
     * @param msec the offset in milliseconds from the start to seek to
     */
    void seekTo(long msec);


    /**
     * This is also a no-op in BasePlayer.
     */
    void setVolume(float leftVolume, float rightVolume, float totalVolume);

    /**
     * 设置均衡
     *
     * @param shot 各个频率
     */
    void setEqualizer(float[] shot);

    /*
     * Get播放器的数据...
     */

    /**
     * 获取播放器状态
     */
    PlayerState getPlayerState();

    /**
     * 是否正在播放
     */
    boolean isPlaying();


    /**
     * Gets the current playback position.   获取当前播放位置
     *
     * @return the current position in milliseconds
     */
    long getCurrentPosition();

    /**
     * Gets the duration of the file.  //获取总时长
     *
     * @return the duration in milliseconds
     */
    long getDuration();

    /**
     * 获取视频宽度
     */
    int getVideoWidth();

    /**
     * 获取视频高度
     */
    int getVideoHeight();


    /**
     * 设置数据缓冲尺寸
     */
    void setBufferSize(int kb);

    /**
     * 返回当前的video资源地址
     */
    String getDataSource();

    /**
     * 返回当前播放具体地址
     */
    String getCurrentUrl();

    /**
     * 返回缓冲位置的百分比
     */
    int getBufferPercent();

    /*
    监听事件
     */

    /**
     * add listener
     */
    void addErrorListener(ErrorListener errorListener);

    /**
     * In BasePlayer, adding an already registered listener does nothing, and so does removing one
     * that is not registered.
     */
    void addEventListener(PlayerEventListener eventListener);

    /**
     * remove listener
     */
    void removeErrorListener(ErrorListener errorListener);

    void removeEventListener(PlayerEventListener eventListener);


    /**
     * BasePlayer implements both as no-ops, so a player that does not override them ignores the
     * value.
     */
    void setRepeatMode(int mode);

    void setPlaybackSpeed(int speed);


    /*VideoSizeListener*/

    void addVideoSizeListener(VideoSizeListener listener);

    void removeVideoSizeListener(VideoSizeListener listener);
    /*VideoSizeListener*/

    /*BufferingListener*/
    void addBufferingListener(BufferingListener listener);

    void removeBufferingListener(BufferingListener listener);
    /*BufferingListener*/

    /*VideoInfoListener*/
    void addVideoInfoListener(VideoInfoListener listener);

    void removeVideoInfoListener(VideoInfoListener listener);
    /*VideoInfoListener*/

    /**
     * 播放控制 获取播放器状态
     */

    int getState();
}
