/*
 * Drives playback on the device that DlnaManager has bound. It looks up the AVTransport or
 * RenderingControl service on every command, so a change of bound device takes effect at once.
 * Commands run asynchronously through the control point and copy the new value into the shared
 * PlayerInfo on success; failures are only logged. startTrack polls once a second on an io thread:
 * it runs the transport, position, volume and media queries one after another and turns their
 * answers into PlayerInfo updates and listener calls. Only start reports its outcome, through the
 * action listener on the main thread.
 */
package com.veltetia.upnp;

import android.os.Handler;
import android.os.Looper;

import com.veltetia.upnp.extra.OnActionListener;
import com.veltetia.upnp.extra.OnGotMediaInfoCallback;
import com.veltetia.upnp.extra.OnRendererListener;
import com.veltetia.upnp.model.DeviceDisplay;
import com.veltetia.util.Debug;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.GetMediaInfo;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;
import org.fourthline.cling.support.renderingcontrol.callback.SetMute;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 投屏播放器：向已绑定设备（DlnaManager.boundDevice）发送 AVTransport / RenderingControl 指令，
 * startTrack 后每秒轮询播放状态、进度、音量和媒体信息
 */
public class RendererPlayer implements Player {

    private static final RendererPlayer instance = new RendererPlayer();

    private static final String AV_TRANSPORT = "AVTransport";
    private static final String RENDERING_CONTROL = "RenderingControl";
    /** 轮询间隔（毫秒） */
    private static final long TRACK_INTERVAL_MS = 1000;
    /** 停止时距结尾不超过该秒数即视为播放结束 */
    private static final long END_TOLERANCE_SECONDS = 3;

    private final Renderer renderer = Renderer.getInstance();
    /**
     * Runs on the main looper; the action listener is only ever called through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These are set on the caller's thread and read from polling and Cling threads. Each use
     * copies the field to a local before the null check, so the value can't change between check
     * and call.
     */
    private volatile OnRendererListener rendererListener;
    private volatile OnGotMediaInfoCallback mediaInfoCallback;
    private volatile OnActionListener actionListener;

    /**
     * Accessed under this object's lock through startTrack and stopTrack.
     */
    private Subscription trackSubscription;
    /**
     * Transport state from the previous polling round; startTrack sets it to null, so the first
     * round reports a change for any non-null state.
     */
    private TransportState lastState;
    /**
     * Most recent position answer; onPrepare clears it so that a new media is never judged ended
     * by the old media's progress.
     */
    private PositionInfo lastPosition;
    /**
     * URI last passed to the media info callback; startTrack clears it, so the current media is
     * reported again.
     */
    private String lastMediaUri;

    private RendererPlayer() {
    }

    public static RendererPlayer getInstance() {
        return instance;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /** null 移除监听 */
    public void addOnRendererListener(OnRendererListener listener) {
        // Holds one listener; a new call replaces the previous one rather than adding to it.
        rendererListener = listener;
    }

    public void addOnGotMediaInfoCallback(OnGotMediaInfoCallback callback) {
        mediaInfoCallback = callback;
    }

    /** 投屏结果回调（主线程），null 移除 */
    public void addCallback(OnActionListener listener) {
        actionListener = listener;
    }

    /** 投屏：设置播放地址及元数据，然后播放 */
    public void start(final String url, final String metadata) {
        // Taken as a snapshot, so a later addCallback cannot change who hears the result of this
        // start.
        final OnActionListener listener = actionListener;
        // Posted before any check, so onSend comes before onSendFinish even on the early failure
        // below; both go through the same main-thread queue.
        postSend(listener);
        final ControlPoint controlPoint = DlnaManager.getInstance().getControlPoint();
        final Service service = findService(AV_TRANSPORT);
        if (controlPoint == null || service == null || url == null) {
            Debug.error("RendererPlayer.start: 没有可投屏的设备 ---> " + url);
            postSendFinish(listener, false);
            return;
        }
        // PlayerInfo is cleared before the URI is sent, so pollers see no leftover values from the
        // previous media.
        onPrepare();
        // Play is sent only after SetAVTransportURI succeeds; the listener gets true only if both
        // steps succeed, and false from whichever step fails first.
        controlPoint.execute(new SetAVTransportURI(service, url, metadata) {
            @Override
            public void success(ActionInvocation invocation) {
                controlPoint.execute(new Play(service) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        postSendFinish(listener, true);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        Debug.error("RendererPlayer.start: Play ---> " + defaultMsg);
                        postSendFinish(listener, false);
                    }
                });
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Debug.error("RendererPlayer.start: SetAVTransportURI ---> " + defaultMsg);
                postSendFinish(listener, false);
            }
        });
    }

    /** 新媒体开始前清空播放信息 */
    @Override
    public void onPrepare() {
        renderer.getPlayerInfo().clear();
        lastPosition = null;
    }

    @Override
    public void play() {
        Service service = findService(AV_TRANSPORT);
        // Does nothing when no device is bound or the device lacks AVTransport, and no listener
        // hears of the outcome.
        if (service != null) execute(new Play(service) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Debug.error("RendererPlayer.play ---> " + defaultMsg);
            }
        });
    }

    @Override
    public void pause() {
        Service service = findService(AV_TRANSPORT);
        if (service != null) execute(new Pause(service) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Debug.error("RendererPlayer.pause ---> " + defaultMsg);
            }
        });
    }

    @Override
    public void stop() {
        Service service = findService(AV_TRANSPORT);
        if (service != null) execute(new Stop(service) {
            @Override
            public void success(ActionInvocation invocation) {
                // PlayerInfo changes only on a confirmed stop.
                renderer.getPlayerInfo().stop();
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Debug.error("RendererPlayer.stop ---> " + defaultMsg);
            }
        });
    }

    /** @param progress 目标时间 "HH:MM:SS" */
    @Override
    public void seek(final String progress) {
        Service service = findService(AV_TRANSPORT);
        if (service != null && progress != null) execute(new Seek(service, progress) {
            @Override
            public void success(ActionInvocation invocation) {
                // The requested target is recorded as given until the device's next position
                // answer replaces it.
                renderer.getPlayerInfo().updateSeek(progress);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Debug.error("RendererPlayer.seek ---> " + defaultMsg);
            }
        });
    }

    /** @param volume 0..100 */
    @Override
    public void volume(final long volume) {
        Service service = findService(RENDERING_CONTROL);
        if (service != null) execute(new SetVolume(service, volume) {
            @Override
            public void success(ActionInvocation invocation) {
                // Records the requested volume; the next GetVolume poll overwrites it with the
                // value the device reports.
                renderer.getPlayerInfo().setVolume(volume);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Debug.error("RendererPlayer.volume ---> " + defaultMsg);
            }
        });
    }

    @Override
    public void setMute(final boolean mute) {
        Service service = findService(RENDERING_CONTROL);
        if (service != null) execute(new SetMute(service, mute) {
            @Override
            public void success(ActionInvocation invocation) {
                renderer.getPlayerInfo().setMute(mute);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Debug.error("RendererPlayer.setMute ---> " + defaultMsg);
            }
        });
    }

    /** 开始轮询设备播放状态 */
    public synchronized void startTrack() {
        // A live subscription means polling is already running, so repeated calls start no second
        // timer.
        if (trackSubscription != null && !trackSubscription.isUnsubscribed()) return;
        lastState = null;
        lastMediaUri = null;
        // An initial delay of 0 runs the first round at once, then one every TRACK_INTERVAL_MS;
        // the tick count itself is unused.
        trackSubscription = Observable.interval(0, TRACK_INTERVAL_MS, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        track();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // An exception thrown from track() ends the stream here; isUnsubscribed()
                        // then reports true, so startTrack can begin a new one.
                        Debug.printStackTrace(e);
                    }
                });
    }

    public synchronized void stopTrack() {
        if (trackSubscription != null && !trackSubscription.isUnsubscribed()) {
            trackSubscription.unsubscribe();
        }
        // Cleared even when already unsubscribed, so the next startTrack always builds a fresh
        // subscription.
        trackSubscription = null;
    }

    /** One polling round, run on the io thread; each query waits for its answer. */
    private void track() {
        // Without a control point or a bound device with AVTransport, the whole round is skipped,
        // volume included.
        ControlPoint controlPoint = DlnaManager.getInstance().getControlPoint();
        Service avTransport = findService(AV_TRANSPORT);
        if (controlPoint == null || avTransport == null) return;
        // Transport state is read before position, so the end check in onTransportInfo uses the
        // previous round's position, the last one seen before the device stopped.
        runNow(controlPoint, new GetTransportInfo(avTransport) {
            @Override
            public void received(ActionInvocation invocation, TransportInfo transportInfo) {
                onTransportInfo(transportInfo);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Debug.out("RendererPlayer.GetTransportInfo ---> " + defaultMsg);
            }
        });
        runNow(controlPoint, new GetPositionInfo(avTransport) {
            @Override
            public void received(ActionInvocation invocation, PositionInfo positionInfo) {
                renderer.getPlayerInfo().setPositionInfo(positionInfo);
                // Kept for the end check in the next round's onTransportInfo.
                lastPosition = positionInfo;
                OnRendererListener listener = rendererListener;
                if (listener != null) listener.onRemoteProgressChanged(positionInfo);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Debug.out("RendererPlayer.GetPositionInfo ---> " + defaultMsg);
            }
        });
        Service renderingControl = findService(RENDERING_CONTROL);
        // RenderingControl is optional; a device without it still has its transport, position and
        // media polled.
        if (renderingControl != null) runNow(controlPoint, new GetVolume(renderingControl) {
            @Override
            public void received(ActionInvocation invocation, int currentVolume) {
                renderer.getPlayerInfo().setVolume(currentVolume);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Debug.out("RendererPlayer.GetVolume ---> " + defaultMsg);
            }
        });
        runNow(controlPoint, new GetMediaInfo(avTransport) {
            @Override
            public void received(ActionInvocation invocation, MediaInfo mediaInfo) {
                renderer.getPlayerInfo().setMediaInfo(mediaInfo);
                String uri = mediaInfo.getCurrentURI();
                // The callback hears of each new media once.
                if (uri != null && !uri.equals(lastMediaUri)) {
                    lastMediaUri = uri;
                    OnGotMediaInfoCallback callback = mediaInfoCallback;
                    if (callback != null) callback.onGotMediaInfo(mediaInfo);
                }
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Debug.out("RendererPlayer.GetMediaInfo ---> " + defaultMsg);
            }
        });
    }

    private void onTransportInfo(TransportInfo info) {
        renderer.getPlayerInfo().setTransportInfo(info);
        TransportState state = info.getCurrentTransportState();
        // previous is read and lastState replaced before the listener check, so state tracking
        // goes on even with no listener set.
        TransportState previous = lastState;
        lastState = state;
        OnRendererListener listener = rendererListener;
        if (listener == null) return;
        // The callbacks below fire on every round, unlike this one. A device that plays for ten
        // rounds gives ten onRemotePlaying calls and one onRemoteStateChanged.
        if (state != previous) listener.onRemoteStateChanged(state);
        if (state == TransportState.PLAYING) {
            listener.onRemotePlaying();
        } else if (state == TransportState.PAUSED_PLAYBACK) {
            listener.onRemotePaused();
        } else if (state == TransportState.STOPPED) {
            listener.onRemoteStopped();
            // Playing that stops within END_TOLERANCE_SECONDS of a known end has played to the end.
            PositionInfo position = lastPosition;
            // Take a duration of 120 s. A last elapsed of 118 gives 118 + 3 = 121 >= 120, so
            // onRemotePlayEnd fires. An elapsed of 100 gives 103, so only onRemoteStopped fires. A
            // duration of 0 never counts as an end.
            if (previous == TransportState.PLAYING && position != null && position.getTrackDurationSeconds() > 0
                    && position.getTrackElapsedSeconds() + END_TOLERANCE_SECONDS >= position.getTrackDurationSeconds()) {
                listener.onRemotePlayEnd();
            }
        }
    }

    private Service findService(String type) {
        DeviceDisplay display = DlnaManager.getInstance().getBoundDevice();
        Device<?, ?, ?> device = display != null ? display.getDevice() : null;
        // Read on each call from DlnaManager's current binding; null when nothing is bound or the
        // device lacks that service type.
        return device != null ? device.findService(new UDAServiceType(type)) : null;
    }

    private void execute(ActionCallback callback) {
        ControlPoint controlPoint = DlnaManager.getInstance().getControlPoint();
        // Runs asynchronously; with no control point the callback is dropped and neither success
        // nor failure runs.
        if (controlPoint != null) controlPoint.execute(callback);
    }

    private static void runNow(ControlPoint controlPoint, ActionCallback callback) {
        // The callback was built without a control point, and run() needs one. run() then blocks
        // the polling thread until the answer's callback has run.
        callback.setControlPoint(controlPoint);
        callback.run();
    }

    private void postSend(final OnActionListener listener) {
        // A null listener skips posting altogether.
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSend();
            }
        });
    }

    private void postSendFinish(final OnActionListener listener, final boolean success) {
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSendFinish(success);
            }
        });
    }
}
