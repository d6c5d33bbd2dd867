/*
 * Adapts a VideoView to the BasePlayer contract: init takes a PlayerConfig, builds the view and
 * binds the listener fields, and getView, setDataSource and start check that it has run. Playback
 * calls go straight to the view and then send a PlayerCodes event. Callbacks from the view come
 * back the same way, through notifyPlayerEvent, notifyPlayerError, notifyBufferingUpdate and
 * notifyVideoSizeChanged. Two pieces of state link calls to callbacks. A seek asked for before the
 * view is ready waits in pendingSeekPosition until onPrepared. The video size from
 * onVideoSizeChanged is kept so that setAspectRatio can resize the view.
 */
package com.mineza.lib.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mineza.lib.common.AspectRatio;
import com.mineza.lib.common.BasePlayer;
import com.mineza.lib.common.PlayerCodes;
import com.mineza.lib.common.PlayerLog;
import com.mineza.lib.common.PlayerState;
import com.mineza.lib.common.scale.ScaleCalculator;

import java.util.List;

/**
 * 使用VideoView作为播放器
 *
 */

public class VideoViewPlayerManager extends BasePlayer {
    /**
     * Only the error listener logs with this tag; all other messages go through PlayerLog.
     */
    public static final String TAG = "VideoViewPlayerManager";
    private VideoView videoView;
    /**
     * Taken from the config in init and used only by ScaleCalculator when the view is resized.
     */
    private Context context;
    private PlayerConfig config;
    /**
     * Starts as the config's ratio; setAspectRatio replaces it, and the size listener applies it
     * again once the video size arrives.
     */
    private AspectRatio aspectRatio;

    //播放器尚不能快进时缓存的进度，准备完成后执行
    private int pendingSeekPosition = -1;

    private long startTimeMillis = 0l;  //开始计算第一帧进度时间戳
    /**
     * Both stay -1 until onVideoSizeChanged reports a size, and setAspectRatio resizes nothing
     * while either is not positive.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;

    /**
     * A null config throws before any state is set. Each call builds a fresh VideoView, so a view
     * taken earlier from getView is no longer the one being driven.
     */
    public void init(PlayerConfig config) {
        if (config == null) {
            throw new IllegalArgumentException();
        }
        this.config = config;
        context = config.context;
        videoView = new VideoView(context);
        aspectRatio = config.aspectRatio;

        bindListeners();
    }

    /**
     * The listener fields are instance initializers, so they already exist when init calls this.
     */
    private void bindListeners() {
        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(videoSizeListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnSeekCompleteListener(seekCompleteListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnBufferingUpdateListener(bufferingUpdateListener);

    }

    @Override
    public void setFallbackUrl(String fallbackUrl) {
    }

    @Override
    public List<String> getBackupUrls() {
        return null;
    }

    @Override
    public View getView() {
        // Throws before a view exists, so callers never get a null view.
        ensureInitialized();
        return videoView;
    }

    @Override
    public boolean isPlaying() {
        // Returns false instead of throwing when init has not run.
        return videoView != null && videoView.isPlaying();
    }

    @Override
    public void setDataSource(String url) {
        PlayerLog.logErrorMessage("------DEBUG_PLAYER------setVideoPath----播放地址-------" + url);
        ensureInitialized();
        // An empty or null url is ignored after the init check, and the current source stays as it
        // was.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // onInfo subtracts this timestamp to log the time until the first rendered frame.
        startTimeMillis = System.currentTimeMillis();
        videoView.setVideoPath(url);
    }

    @Override
    public void start() {
        PlayerLog.logErrorMessage("--------DEBUG_PLAYER-----start------------>>>>");
        ensureInitialized();
        videoView.start();
        // EVENT_START is sent as soon as start is requested, not when playback is confirmed.
        notifyPlayerEvent(PlayerCodes.EVENT_START);

    }

    @Override
    public void seekTo(long seekPosition) {
        // Playback is always started first, and the seek runs only for positions above zero, so
        // seekTo(0L) just starts. For example, seekTo(5000L) calls start and then seekTo(5000),
        // which seeks at once or waits for onPrepared.
        this.start();
        if (seekPosition > 0) {
            seekTo((int) seekPosition);
        }
    }

    @Override
    public void stop() {
        PlayerLog.logErrorMessage("--------DEBUG_PLAYER-----stop------------>>>>");
        // Unlike start, stop, pause and resume use videoView without the init check, so init must
        // already have run.
        videoView.stop();
        notifyPlayerEvent(PlayerCodes.EVENT_STOP);
    }

    @Override
    public void pause() {
        PlayerLog.logErrorMessage("--------DEBUG_PLAYER-----pause------------>>>>");
        videoView.pause();
        notifyPlayerEvent(PlayerCodes.EVENT_PAUSE);
    }

    public void resume() {
        PlayerLog.logErrorMessage("--------DEBUG_PLAYER-----resume------------>>>>");
        // Same call as start, but listeners receive EVENT_RESUME instead of EVENT_START.
        videoView.start();
        notifyPlayerEvent(PlayerCodes.EVENT_RESUME);
    }

    @Override
    public PlayerState getPlayerState() {
        // Each listed view state maps to one PlayerState, and any other value yields null, which
        // callers must handle.
        switch (videoView.getPlayerState()) {
            case VideoView.STATE_ERROR:
                return PlayerState.ERROR;
            case VideoView.STATE_IDLE:
                return PlayerState.IDLE;
            case VideoView.STATE_PLAYING:
                return PlayerState.PLAYING;
            case VideoView.STATE_PAUSED:
                return PlayerState.PAUSED;
            case VideoView.STATE_COMPLETED:
                return PlayerState.COMPLETED;
            case VideoView.STATE_PREPARING:
                return PlayerState.PREPARING;
            case VideoView.STATE_PREPARED:
                return PlayerState.PREPARED;
            default:
                return null;
        }
    }

    public void seekTo(int msec) {
        PlayerLog.logErrorMessage("-------DEBUG_PLAYER-------播放器准备快进--------->>>" + msec);
        // Seeks at once in state 2 (PREPARED), 3 (PLAYING), 4 (PAUSED) or 5 (COMPLETED); in any
        // other state, including preparing, the position waits for onPrepared.
        if (null != videoView && videoView.getPlayerState() >= VideoView.STATE_PREPARED && videoView.getPlayerState() <= VideoView.STATE_COMPLETED && msec >= 0) {
            PlayerLog.logErrorMessage("------DEBUG_PLAYER--------播放器快进--------->>>" + msec);
            videoView.seekTo(msec);
        } else {
            // Negative positions are held here too, but onPrepared applies only values above zero,
            // so zero and negatives are dropped. A later call overwrites an earlier pending
            // position.
            pendingSeekPosition = msec;
        }
    }

    @Override
    public void release() {
        // Any Throwable from releasing the player or its surface is printed and swallowed, so
        // callers never see an exception from release.
        try {
            videoView.releaseAndReset();
            // The surface is released only when every link from the view to it is present.
            if (videoView != null && videoView.getSurfaceView() != null && videoView.getSurfaceView().getHolder() != null && videoView.getSurfaceView().getHolder().getSurface() != null) {
                videoView.getSurfaceView().getHolder().getSurface().release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        // Back to idle: the media player is released and a pending seek is dropped, so a new
        // setDataSource starts clean.
        if (videoView != null) {
            videoView.releaseAndReset();
        }
        pendingSeekPosition = -1;
    }

    @Override
    public void setBufferSize(int kb) {
        // MediaPlayer has no buffer size setting, so the value is not used.
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public String getDataSource() {
        return null;
    }

    @Override
    public int getBufferPercent() {
        return videoView.getBufferPercentage();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public String getCurrentUrl() {
        return null;
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        // The ratio is stored even when it cannot be applied yet, so the size listener can apply
        // it later. A null ratio is stored as well, and then nothing is resized.
        this.aspectRatio = aspectRatio;
        if (aspectRatio == null || videoView == null || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        // ScaleCalculator takes the view's current size and the video size and returns a width and
        // height pair, which becomes the view's layout size, centered in its parent.
        int[] frameSize = ScaleCalculator.getScaleSize(context, aspectRatio, videoView.getWidth(), videoView.getHeight(),
                videoWidth, videoHeight);
        // The cast requires FrameLayout.LayoutParams; any other param type throws
        // ClassCastException.
        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        videoParams.width = frameSize[0];
        videoParams.height = frameSize[1];
        videoParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(videoParams);
    }

    private void ensureInitialized() {
        if (config == null) {
            throw new IllegalArgumentException("live player must be init");
        }
    }

    /**
     * Logs the info codes it knows, then forwards every code, listed or not, unchanged to
     * notifyPlayerEvent. MediaPlayer info values therefore share a channel with PlayerCodes
     * events.
     */
    private VideoView.OnInfoListener infoListener = new VideoView.OnInfoListener() {
        @Override
        public void onInfo(MediaPlayer mp, int what, int extra) {
            PlayerLog.logErrorMessage("----VideoView---DEBUG_PLAYER--------onInfo----: " + what + ", " + extra);
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    PlayerLog.logErrorMessage("---VideoView----DEBUG_PLAYER--------onInfo---开始缓冲-------");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    PlayerLog.logErrorMessage("----VideoView---DEBUG_PLAYER--------onInfo---停止缓冲-------");
                    break;
                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    PlayerLog.logErrorMessage("----VideoView---DEBUG_PLAYER--------onInfo---未知消息-------");
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://第一帧视频已成功渲染
                    PlayerLog.logErrorMessage("----VideoView---DEBUG_PLAYER--------onInfo---第一帧视频已成功渲染----播放视频xxxxx时间---" + (System.currentTimeMillis() - startTimeMillis));
                    break;
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:  //媒体文件没有查找能力
                    PlayerLog.logErrorMessage("---VideoView----DEBUG_PLAYER--------onInfo---MEDIA_INFO_NOT_SEEKABLE-------");
                    break;
            }
            notifyPlayerEvent(what);
        }
    };
    /**
     * The view's code is passed on as is; nothing is retried or reset here.
     */
    private VideoView.OnErrorListener errorListener = new VideoView.OnErrorListener() {
        @Override
        public void onError(MediaPlayer player, int code) {
            Log.d(TAG, "-----VideoView----DEBUG_PLAYER-------errorCode=  " + code);
            notifyPlayerError(code);
        }
    };
    private VideoView.OnCompletionListener completionListener = new VideoView.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            PlayerLog.logErrorMessage("----VideoView---DEBUG_PLAYER--------onCompletion-------------4000");
            notifyPlayerEvent(PlayerCodes.EVENT_ENDED);
        }
    };
    private VideoView.OnBufferingUpdateListener bufferingUpdateLogger = new VideoView.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            notifyBufferingUpdate(percent);
            PlayerLog.logErrorMessage("----VideoView---DEBUG_PLAYER--------onBufferingUpdate: " + percent);
        }
    };
    /**
     * Sends EVENT_SEEK_TO after each finished seek, including a pending one replayed from
     * onPrepared.
     */
    private VideoView.OnSeekCompleteListener seekCompleteListener = new VideoView.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            notifyPlayerEvent(PlayerCodes.EVENT_SEEK_TO);
            PlayerLog.logErrorMessage("----VideoView---DEBUG_PLAYER------onSeekComplete-------------4009");
        }
    };
    /**
     * The size is stored first so that the setAspectRatio call passes its size check; listeners
     * are told afterwards.
     */
    private VideoView.OnVideoSizeChangedListener videoSizeListener = new VideoView.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            PlayerLog.logErrorMessage("----VideoView---DEBUG_PLAYER--------onVideoSizeChanged: " + width + "," + height);
            videoWidth = width;
            videoHeight = height;
            setAspectRatio(aspectRatio);
            notifyVideoSizeChanged(width, height);
        }
    };

    /**
     * Listeners hear EVENT_VIDEO_PREPARED before the held seek runs.
     */
    private VideoView.OnPreparedListener preparedListener = new VideoView.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            //通知界面设置播放器预加载完毕
            notifyPlayerEvent(PlayerCodes.EVENT_VIDEO_PREPARED);

            //执行准备完成前缓存的快进进度
            if (videoView != null && pendingSeekPosition > 0) {
                PlayerLog.logErrorMessage("----VideoView---DEBUG_PLAYER-----------onPrepared--播放器快进--------->>>" + pendingSeekPosition);
                videoView.seekTo(pendingSeekPosition);
                // Clearing the position keeps a later prepare from replaying the same seek.
                pendingSeekPosition = -1;
            }
        }
    };
    /**
     * This is the buffering listener bound in bindListeners; it only forwards the percent.
     */
    private VideoView.OnBufferingUpdateListener bufferingUpdateListener = new VideoView.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            notifyBufferingUpdate(percent);
        }
    };
}
