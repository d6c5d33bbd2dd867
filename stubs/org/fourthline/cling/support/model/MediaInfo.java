// Stand-in for Cling (org.fourthline.cling.support.model): GetMediaInfo result.
package org.fourthline.cling.support.model;

/**
 * Only four GetMediaInfo outputs are kept; Cling's class also holds the next URI and the play and
 * record media.
 */
public class MediaInfo {
    private final String currentURI;
    private final String currentURIMetaData;
    private final long numberOfTracks;
    private final String mediaDuration;

    public MediaInfo() {
        this("", "", 0, "00:00:00");
    }

    public MediaInfo(String currentURI, String currentURIMetaData, long numberOfTracks, String mediaDuration) {
        this.currentURI = currentURI;
        this.currentURIMetaData = currentURIMetaData;
        this.numberOfTracks = numberOfTracks;
        this.mediaDuration = mediaDuration;
    }

    public String getCurrentURI() {
        return currentURI;
    }

    public String getCurrentURIMetaData() {
        return currentURIMetaData;
    }

    public long getNumberOfTracks() {
        return numberOfTracks;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }
}
