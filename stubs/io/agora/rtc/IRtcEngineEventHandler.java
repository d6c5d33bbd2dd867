// Stand-in for Agora RTC (io.agora.rtc): engine callbacks, every one a no-op to override.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /**
     * Keeps four of the fields of Agora's RtcStats, which also carries bitrate and CPU usage
     * figures.
     */
    public static class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int users;

        @Override
        public String toString() {
            return "RtcStats{totalDuration=" + totalDuration + ", txBytes=" + txBytes + ", rxBytes=" + rxBytes
                    + ", users=" + users + "}";
        }
    }

    /**
     * Agora's RemoteVideoStats also reports the received bitrate, which this stub leaves out.
     */
    public static class RemoteVideoStats {
        public int uid;
        public int width;
        public int height;
        public int receivedFrameRate;

        @Override
        public String toString() {
            return "RemoteVideoStats{uid=" + uid + ", width=" + width + ", height=" + height + ", fps="
                    + receivedFrameRate + "}";
        }
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;

        @Override
        public String toString() {
            return "AudioVolumeInfo{uid=" + uid + ", volume=" + volume + "}";
        }
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserEnableVideo(int uid, boolean enabled) {
    }

    public void onFirstLocalAudioFrame(int elapsed) {
    }

    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }

    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionInterrupted() {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onCameraReady() {
    }
}
