// Stand-in for Cling (org.fourthline.cling.support.model): a DIDL-Lite resource (URL of the media with its type and size).
package org.fourthline.cling.support.model;

import java.net.URI;
import org.seamless.util.MimeType;

/**
 * Only protocolInfo, size, duration and importUri are kept, with protocolInfo as text; Cling's Res
 * also has bitrate and resolution, and its protocolInfo is a ProtocolInfo object.
 */
public class Res {
    private String protocolInfo;
    private Long size;
    private String duration;
    private URI importUri;
    private String value;

    public Res() {
    }

    public Res(MimeType mimeType, Long size, String value) {
        this("http-get:*:" + mimeType + ":*", size, value);
    }

    public Res(String protocolInfo, Long size, String value) {
        this.protocolInfo = protocolInfo;
        this.size = size;
        this.value = value;
    }

    public String getProtocolInfo() {
        return protocolInfo;
    }

    public Long getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public URI getImportUri() {
        return importUri;
    }

    public void setImportUri(URI importUri) {
        this.importUri = importUri;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
