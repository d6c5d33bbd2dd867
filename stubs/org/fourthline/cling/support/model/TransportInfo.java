// Stand-in for Cling (org.fourthline.cling.support.model): GetTransportInfo result.
package org.fourthline.cling.support.model;

public class TransportInfo {
    private final TransportState currentTransportState;
    /**
     * Plain text here, where Cling's TransportInfo holds a TransportStatus enum.
     */
    private final String currentTransportStatus;
    private final String currentSpeed;

    public TransportInfo() {
        this(TransportState.NO_MEDIA_PRESENT);
    }

    public TransportInfo(TransportState state) {
        this(state, "OK", "1");
    }

    public TransportInfo(TransportState state, String status, String speed) {
        this.currentTransportState = state;
        this.currentTransportStatus = status;
        this.currentSpeed = speed;
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }

    public String getCurrentTransportStatus() {
        return currentTransportStatus;
    }

    public String getCurrentSpeed() {
        return currentSpeed;
    }
}
