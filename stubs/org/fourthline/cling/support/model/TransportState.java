// Stand-in for Cling (org.fourthline.cling.support.model): AVTransport states.
package org.fourthline.cling.support.model;

public enum TransportState {
    STOPPED, PLAYING, TRANSITIONING, PAUSED_PLAYBACK, PAUSED_RECORDING, RECORDING, NO_MEDIA_PRESENT, CUSTOM;

    /** An unknown state text gives CUSTOM. */
    public static TransportState valueOrCustomOf(String s) {
        try {
            return TransportState.valueOf(s.trim());
        } catch (Exception e) {
            return CUSTOM;
        }
    }
}
