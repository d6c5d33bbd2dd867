// Stand-in for Agora RTC (io.agora.rtc): a video service reached through Agora's servers, replaced by an in-process
// channel table. Engines that join the same channel name see each other join, leave, mute and send their first video
// frame (the callbacks the app handles); no media is captured, sent or rendered. Callbacks arrive on the main looper.
// The real SDK has one engine per process; here each create() makes a new one (several "devices" in one process) and
// the static destroy() releases the engine that was used last if that use was leaveChannel/stopPreview, as the app
// always leaves and stops the preview of its own engine right before destroy().
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static final Random random = new Random();
    private static RtcEngine current;

    private final Context context;
    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Integer> decodedFrom = new HashSet<>();
    private boolean destroyed;
    private boolean windingDown;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean audioMuted;
    private boolean videoMuted;
    private int channelProfile;
    private int clientRole = 1;
    private int width = 640;
    private int height = 360;
    private String logFile;
    private String channel;
    private int uid;
    private long joinedAt;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();

    protected RtcEngine(Context context, IRtcEngineEventHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new Exception("RtcEngine.create: context and appId are required");
        }
        current = new RtcEngine(context, handler);
        return current;
    }

    public static synchronized void destroy() {
        RtcEngine engine = current;
        current = null;
        if (engine == null || engine.destroyed || !engine.windingDown) return;
        engine.leave(0);
        engine.destroyed = true;
        engine.main.removeCallbacksAndMessages(null);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static String getErrorDescription(int error) {
        switch (error) {
            case 0: return "no error";
            case 2: return "invalid argument";
            case 3: return "not ready";
            case 5: return "refused";
            case 17: return "join channel rejected";
            case 101: return "invalid app id";
            case 102: return "invalid channel name";
            case 1001: return "load media engine failed";
            case 1002: return "start call failed";
            case 1003: return "start camera failed";
            default: return "error " + error;
        }
    }

    private void use() {
        synchronized (RtcEngine.class) {
            current = this;
            windingDown = false;
        }
    }

    public int setChannelProfile(int profile) {
        use();
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        use();
        clientRole = role;
        return 0;
    }

    public int enableVideo() {
        use();
        videoEnabled = true;
        notifyPeers(new Event() {
            public void on(RtcEngine peer) {
                peer.handler.onUserEnableVideo(uid, true);
            }
        });
        sendFirstFrames();
        return 0;
    }

    public int disableVideo() {
        use();
        videoEnabled = false;
        notifyPeers(new Event() {
            public void on(RtcEngine peer) {
                peer.handler.onUserEnableVideo(uid, false);
            }
        });
        return 0;
    }

    public int setLogFile(String filePath) {
        use();
        logFile = filePath;
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        use();
        // 2.x profile numbers: 30 = 640x360, 40 = 640x480, 48 = 848x480, 50 = 1280x720
        int w = 640, h = 360;
        // Every profile below 40, including the SDK's smaller 120P and 240P ones, gives 640x360
        // here. Every profile from 50 up gives 1280x720.
        if (profile >= 50) { w = 1280; h = 720; } else if (profile >= 45) { w = 848; h = 480; }
        else if (profile >= 40) { w = 640; h = 480; }
        width = swapWidthAndHeight ? h : w;
        height = swapWidthAndHeight ? w : h;
        return 0;
    }

    public int setVideoProfile(int width, int height, int frameRate, int bitrate) {
        use();
        // Frame rate is only checked and bitrate is ignored, while the SDK encodes with both.
        if (width <= 0 || height <= 0 || frameRate <= 0) return -2;
        this.width = width;
        this.height = height;
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        // The token and optionalInfo are never checked or used, so a join succeeds without any
        // authentication.
        use();
        if (destroyed) return -7;
        if (channelName == null || channelName.isEmpty()) return -2;
        if (channel != null) return -17;
        synchronized (RtcEngine.class) {
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelName, members);
            }
            uid = optionalUid != 0 ? optionalUid : newUid();
            channel = channelName;
            joinedAt = SystemClock.elapsedRealtime();
            decodedFrom.clear();
            final List<RtcEngine> others = new ArrayList<>(members);
            members.add(this);
            final String ch = channelName;
            final int me = uid;
            post(new Runnable() {
                public void run() {
                    // The elapsed time is always 0 here, while the SDK reports the time taken
                    // since the join call.
                    handler.onJoinChannelSuccess(ch, me, 0);
                }
            });
            for (final RtcEngine other : others) {
                final int otherUid = other.uid;
                post(new Runnable() {
                    public void run() {
                        handler.onUserJoined(otherUid, 0);
                    }
                });
                other.post(new Runnable() {
                    public void run() {
                        other.handler.onUserJoined(me, other.elapsed());
                    }
                });
            }
        }
        sendFirstFrames();
        return 0;
    }

    public int leaveChannel() {
        use();
        windingDown = true;
        return leave(0);
    }

    private int leave(final int reason) {
        final String ch = channel;
        if (ch == null) return 0;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        // Only the duration and the user count are filled in. The byte counters stay 0 because no
        // media flows.
        stats.totalDuration = elapsed() / 1000;
        synchronized (RtcEngine.class) {
            List<RtcEngine> members = channels.get(ch);
            if (members != null) {
                members.remove(this);
                stats.users = members.size() + 1;
                if (members.isEmpty()) channels.remove(ch);
            }
            final int me = uid;
            notifyPeers(members, new Event() {
                public void on(RtcEngine peer) {
                    peer.decodedFrom.remove(me);
                    peer.handler.onUserOffline(me, reason);
                }
            });
            channel = null;
        }
        post(new Runnable() {
            public void run() {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        use();
        if (canvas == null) return -2;
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        use();
        localCanvas = canvas;
        return 0;
    }

    public int startPreview() {
        use();
        if (destroyed) return -7;
        if (!previewing && videoEnabled) {
            previewing = true;
            final int w = width, h = height;
            post(new Runnable() {
                public void run() {
                    handler.onCameraReady();
                    handler.onFirstLocalVideoFrame(w, h, 0);
                }
            });
        }
        return 0;
    }

    public int stopPreview() {
        use();
        windingDown = true;
        previewing = false;
        return 0;
    }

    public int muteLocalAudioStream(final boolean muted) {
        use();
        audioMuted = muted;
        notifyPeers(new Event() {
            public void on(RtcEngine peer) {
                peer.handler.onUserMuteAudio(uid, muted);
            }
        });
        return 0;
    }

    public int muteLocalVideoStream(final boolean muted) {
        use();
        videoMuted = muted;
        notifyPeers(new Event() {
            public void on(RtcEngine peer) {
                peer.handler.onUserMuteVideo(uid, muted);
            }
        });
        sendFirstFrames();
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        use();
        // Audio routes: 1 = earpiece, 3 = speakerphone
        final int routing = enabled ? 3 : 1;
        post(new Runnable() {
            public void run() {
                handler.onAudioRouteChanged(routing);
            }
        });
        return 0;
    }

    public int switchCamera() {
        use();
        return videoEnabled ? 0 : -3;
    }

    // The first frame of a peer that sends video (enabled, not muted) is "decoded" once per join.
    private void sendFirstFrames() {
        synchronized (RtcEngine.class) {
            if (channel == null) return;
            for (final RtcEngine other : members()) {
                deliverFirstFrame(this, other);
                deliverFirstFrame(other, this);
            }
        }
    }

    private static void deliverFirstFrame(final RtcEngine from, final RtcEngine to) {
        if (!from.videoEnabled || from.videoMuted || from.clientRole != 1 || !to.decodedFrom.add(from.uid)) return;
        final int uid = from.uid, w = from.width, h = from.height;
        to.post(new Runnable() {
            public void run() {
                to.handler.onFirstRemoteVideoDecoded(uid, w, h, to.elapsed());
            }
        });
    }

    private List<RtcEngine> members() {
        List<RtcEngine> others = new ArrayList<>();
        List<RtcEngine> all = channel == null ? null : channels.get(channel);
        if (all != null) for (RtcEngine e : all) if (e != this) others.add(e);
        return others;
    }

    private interface Event {
        void on(RtcEngine peer);
    }

    private void notifyPeers(Event event) {
        synchronized (RtcEngine.class) {
            notifyPeers(members(), event);
        }
    }

    private void notifyPeers(List<RtcEngine> peers, final Event event) {
        if (peers == null) return;
        for (final RtcEngine peer : peers) {
            if (peer == this) continue;
            peer.post(new Runnable() {
                public void run() {
                    event.on(peer);
                }
            });
        }
    }

    private void post(final Runnable r) {
        if (handler == null || destroyed) return;
        main.post(new Runnable() {
            public void run() {
                if (!destroyed) r.run();
            }
        });
    }

    private int elapsed() {
        return channel == null ? 0 : (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    private static int newUid() {
        int id;
        do {
            id = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        } while (uidTaken(id));
        return id;
    }

    private static boolean uidTaken(int id) {
        for (List<RtcEngine> members : channels.values()) for (RtcEngine e : members) if (e.uid == id) return true;
        return false;
    }
}
