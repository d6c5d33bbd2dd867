// Stand-in for the TV (a device): the media renderer's AVTransport and RenderingControl (SOAP), keeping a play clock and
// fetching each URL it is given, recording the bytes it got.
package standin.tv;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses each SOAP request into an action name and its arguments, records them in actions, runs
 * invoke under the object lock and writes back either the response arguments or a UPnP fault. It
 * keeps one track: SetAVTransportURI resets that track and hands the URL to a single background
 * thread, which downloads it once and records the status and byte count in fetches. The play clock
 * follows wall time, not the media. It is advanced lazily by tick on each state read or action,
 * and nothing is ever decoded or shown.
 */
public class TvRenderer {

    /** One fetch of a media URL: the HTTP status, content type and number of bytes received. */
    public static class Fetch {
        public final String url;
        public final int status;
        public final String contentType;
        public final long bytes;

        Fetch(String url, int status, String contentType, long bytes) {
            this.url = url;
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        @Override
        public String toString() {
            return url + " -> " + status + " " + contentType + " " + bytes + " bytes";
        }
    }

    /** Each SOAP action received, as "Name arg=value ...", in order. */
    public final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
    public final List<Fetch> fetches = Collections.synchronizedList(new ArrayList<Fetch>());

    private final ExecutorService fetcher = Executors.newSingleThreadExecutor();
    private String state = "NO_MEDIA_PRESENT";
    private String uri = "";
    private String metadata = "";
    private long durationSec;
    private long elapsedMs;
    private long playingSince;
    private int volume = 50;
    private boolean mute;

    public synchronized String getTransportState() {
        tick();
        return state;
    }

    public synchronized String getMetadata() {
        return metadata;
    }

    public synchronized long getElapsedSeconds() {
        tick();
        return elapsedMs / 1000;
    }

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized boolean isMute() {
        return mute;
    }

    void shutdown() {
        fetcher.shutdownNow();
    }

    void handle(HttpExchange ex) throws IOException {
        String status;
        String body;
        try {
            Element action = null;
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(readAll(ex.getRequestBody()))).getDocumentElement();
            Element soapBody = first(root, "Body");
            if (soapBody != null) action = first(soapBody, null);
            if (action == null) throw new IllegalArgumentException("no action");
            Map<String, String> in = new LinkedHashMap<>();
            NodeList nodes = action.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) instanceof Element) in.put(local(nodes.item(i)), nodes.item(i).getTextContent());
            }
            String name = local(action);
            actions.add(name + (in.isEmpty() ? "" : " " + in));
            Map<String, String> out = invoke(name, in);
            StringBuilder args = new StringBuilder();
            for (Map.Entry<String, String> e : out.entrySet()) {
                args.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
            }
            status = "200";
            body = "<u:" + name + "Response xmlns:u=\"" + action.getNamespaceURI() + "\">" + args + "</u:" + name + "Response>";
        } catch (UpnpError e) {
            status = "500";
            body = fault(e.code, e.getMessage());
        } catch (Exception e) {
            status = "500";
            body = fault(402, "Invalid Args");
        }
        StandInTv.reply(ex, Integer.parseInt(status), "text/xml; charset=\"utf-8\"",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                        + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>");
    }

    /**
     * Only the actions below are answered; any other, such as GetDeviceCapabilities, which a real
     * AVTransport offers, gets fault 401. InstanceID and Channel are ignored, so every instance
     * and channel shares this one state.
     */
    synchronized Map<String, String> invoke(String name, Map<String, String> in) throws UpnpError {
        tick();
        Map<String, String> out = new LinkedHashMap<>();
        switch (name) {
            case "SetAVTransportURI":
                uri = in.getOrDefault("CurrentURI", "");
                metadata = in.getOrDefault("CurrentURIMetaData", "");
                Matcher m = Pattern.compile("duration=\"([^\"]+)\"").matcher(metadata);
                durationSec = m.find() ? seconds(m.group(1)) : 0;
                elapsedMs = 0;
                state = uri.isEmpty() ? "NO_MEDIA_PRESENT" : "STOPPED";
                final String url = uri;
                if (!url.isEmpty()) fetcher.execute(() -> fetch(url));
                break;
            case "Play":
                if (uri.isEmpty()) throw new UpnpError(701, "Transition not available");
                if (!"PLAYING".equals(state)) playingSince = System.currentTimeMillis();
                state = "PLAYING";
                break;
            case "Pause":
                if (!"PLAYING".equals(state)) throw new UpnpError(701, "Transition not available");
                state = "PAUSED_PLAYBACK";
                break;
            case "Stop":
                if (!uri.isEmpty()) state = "STOPPED";
                elapsedMs = 0;
                break;
            case "Seek":
                if (uri.isEmpty()) throw new UpnpError(701, "Transition not available");
                // Unit is ignored, and Target is always read as a time: 0:01:30 gives 90 seconds,
                // so 90000 ms. A target that cannot be parsed gives 0 here rather than an error as
                // on a real renderer.
                elapsedMs = seconds(in.get("Target")) * 1000;
                playingSince = System.currentTimeMillis();
                break;
            case "GetPositionInfo":
                out.put("Track", uri.isEmpty() ? "0" : "1");
                out.put("TrackDuration", time(durationSec));
                out.put("TrackMetaData", metadata);
                out.put("TrackURI", uri);
                out.put("RelTime", time(elapsedMs / 1000));
                out.put("AbsTime", time(elapsedMs / 1000));
                out.put("RelCount", "2147483647");
                out.put("AbsCount", "2147483647");
                break;
            case "GetTransportInfo":
                out.put("CurrentTransportState", state);
                out.put("CurrentTransportStatus", "OK");
                out.put("CurrentSpeed", "1");
                break;
            case "GetMediaInfo":
                out.put("NrTracks", uri.isEmpty() ? "0" : "1");
                out.put("MediaDuration", time(durationSec));
                out.put("CurrentURI", uri);
                out.put("CurrentURIMetaData", metadata);
                out.put("NextURI", "");
                out.put("NextURIMetaData", "");
                out.put("PlayMedium", "NETWORK");
                out.put("RecordMedium", "NOT_IMPLEMENTED");
                out.put("WriteStatus", "NOT_IMPLEMENTED");
                break;
            case "SetVolume":
                try {
                    volume = Math.max(0, Math.min(100, Integer.parseInt(in.get("DesiredVolume").trim())));
                } catch (RuntimeException e) {
                    throw new UpnpError(402, "Invalid Args");
                }
                break;
            case "GetVolume":
                out.put("CurrentVolume", String.valueOf(volume));
                break;
            case "SetMute":
                mute = "1".equals(in.get("DesiredMute")) || "true".equalsIgnoreCase(in.get("DesiredMute"));
                break;
            case "GetMute":
                out.put("CurrentMute", mute ? "1" : "0");
                break;
            default:
                throw new UpnpError(401, "Invalid Action");
        }
        return out;
    }

    /** Advances the play clock; reaching a known duration ends playback (STOPPED at the end). */
    private void tick() {
        long now = System.currentTimeMillis();
        if ("PLAYING".equals(state)) {
            elapsedMs += now - playingSince;
            playingSince = now;
            if (durationSec > 0 && elapsedMs >= durationSec * 1000) {
                elapsedMs = durationSec * 1000;
                state = "STOPPED";
            }
        }
    }

    /**
     * The media is read to its end and discarded, and the play clock neither waits for nor depends
     * on this download.
     */
    private void fetch(String url) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            int code = c.getResponseCode();
            long n = 0;
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] b = new byte[8192];
                    int r;
                    while ((r = is.read(b)) > 0) n += r;
                }
            }
            fetches.add(new Fetch(url, code, c.getContentType(), n));
        } catch (IOException e) {
            fetches.add(new Fetch(url, -1, null, 0));
        } finally {
            if (c != null) c.disconnect();
        }
    }

    private static String fault(int code, String description) {
        return "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode><errorDescription>"
                + esc(description) + "</errorDescription></UPnPError></detail></s:Fault>";
    }

    static long seconds(String time) {
        if (time == null) return 0;
        String t = time.trim();
        if (t.indexOf('.') >= 0) t = t.substring(0, t.indexOf('.'));
        long total = 0;
        try {
            for (String p : t.split(":")) total = total * 60 + Long.parseLong(p.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }

    static String time(long s) {
        return String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static Element first(Element parent, String localName) {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && (localName == null || localName.equals(local(n)))) return (Element) n;
        }
        return null;
    }

    private static String local(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    static class UpnpError extends Exception {
        final int code;

        UpnpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
