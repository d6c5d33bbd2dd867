// Stand-in for the TV (a device): a UPnP media renderer on loopback answering SSDP search, serving its description and
// the AVTransport/RenderingControl SOAP calls (fetching what it is told to play), plus the remote-control ends: a WebSocket
// server (key/voice/tv_info frames) and an HTTP end (port 21367 by default) for HttpSender. Received frames are recorded.
package standin.tv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Settings are system properties read at construction (all ports on the bind address, loopback by default):
 * tv.bind (127.0.0.1), tv.ssdp.port (1900; the app's "cling.search.address" must point here), tv.http.port (0 = any free
 * port; description and SOAP), tv.socket.port (21368; WebSocket, 0 = none, then the app uses HTTP), tv.remote.port (21367;
 * HTTP remote end), tv.name, tv.uuid, tv.version (BFTV version, 3.3), tv.uid (the TV's user id in RemoteInfo).
 */
public class StandInTv {
    public final String bind = System.getProperty("tv.bind", "127.0.0.1");
    public final int ssdpPort = Integer.getInteger("tv.ssdp.port", 1900);
    public final int socketPort = Integer.getInteger("tv.socket.port", 21368);
    public final int remotePort = Integer.getInteger("tv.remote.port", 21367);
    public final String name = System.getProperty("tv.name", "Stand-in TV");
    public final String uuid = System.getProperty("tv.uuid", "standin-tv-0001");
    public final String version = System.getProperty("tv.version", "3.3");
    public final String uid = System.getProperty("tv.uid", "-1");
    private final int httpPortSetting = Integer.getInteger("tv.http.port", 0);

    /** Text frames received on the WebSocket end, in order. */
    public final List<String> socketFrames = Collections.synchronizedList(new ArrayList<String>());
    /** Request bodies received on the HTTP remote end, in order. */
    public final List<String> httpFrames = Collections.synchronizedList(new ArrayList<String>());

    public final TvRenderer renderer = new TvRenderer();
    private TvSsdp ssdp;
    private HttpServer http;
    private HttpServer remote;
    private TvWebSocket webSocket;

    public synchronized StandInTv start() throws IOException {
        InetAddress address = InetAddress.getByName(bind);
        http = HttpServer.create(new InetSocketAddress(address, httpPortSetting), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/description.xml", ex -> reply(ex, 200, "text/xml; charset=\"utf-8\"", description()));
        http.createContext("/AVTransport/control", renderer::handle);
        http.createContext("/RenderingControl/control", renderer::handle);
        http.start();
        if (remotePort > 0) {
            remote = HttpServer.create(new InetSocketAddress(address, remotePort), 0);
            remote.createContext("/", ex -> {
                String body = new String(TvRenderer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                httpFrames.add(body);
                String answer = answer(body);
                reply(ex, 200, "application/json; charset=utf-8", answer != null ? answer : status(200, null, null));
            });
            remote.start();
        }
        if (socketPort > 0) webSocket = new TvWebSocket(address, socketPort, this).start();
        ssdp = new TvSsdp(address, ssdpPort, this).start();
        return this;
    }

    public synchronized void stop() {
        if (ssdp != null) ssdp.stop();
        if (webSocket != null) webSocket.stop();
        if (http != null) http.stop(0);
        if (remote != null) remote.stop(0);
        renderer.shutdown();
        ssdp = null;
        webSocket = null;
        http = null;
        remote = null;
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public String getDescriptionUrl() {
        return "http://" + bind + ":" + getHttpPort() + "/description.xml";
    }

    /** Closes every open WebSocket connection (the app sees a failure and reconnects). */
    public void dropSocketConnections() {
        if (webSocket != null) webSocket.dropConnections();
    }

    /** Ends every open WebSocket connection normally, as a TV does when its remote end shuts down. */
    public void closeSocketConnections() {
        if (webSocket != null) webSocket.closeConnections();
    }

    /** The manufacturer text: the JSON the app reads as TvInfo (BFTV version, ports, ids). */
    public String manufacturer() {
        return "{\"BFTV\":" + version + ",\"port\":" + remotePort + ",\"socketport\":" + socketPort + ",\"uid\":\"" + uid
                + "\",\"uuid\":\"" + uuid + "\",\"platform\":\"standin\",\"sys_version\":\"1.0\",\"software_id\":\"standin-tv\""
                + ",\"big_ear_vc\":102465,\"big_ear_vn\":\"1.0.0\",\"video_chat_vc\":1,\"video_chat_vn\":\"1.0\"}";
    }

    /** RemoteInfo of this TV, as the JSON text the app parses. */
    public String remoteInfo() {
        return "{\"uid\":\"" + uid + "\",\"platform\":\"standin\",\"sys_version\":\"1.0\",\"software_id\":\"standin-tv\",\"big_ear_vc\":102465"
                + ",\"big_ear_vn\":\"1.0.0\",\"video_chat_vc\":1,\"video_chat_vn\":\"1.0\",\"uuid\":\"" + uuid + "\"}";
    }

    /** The reply to a remote frame: tv_info gets a RemoteStatus carrying RemoteInfo; other frames get none. */
    String answer(String frame) {
        TvBigear.answer(this, frame);
        if (frame != null && frame.matches("(?s).*\"appName\"\\s*:\\s*\"tv_info\".*")) return status(200, null, remoteInfo());
        return null;
    }

    static String status(int status, String errMsg, String data) {
        return "{\"status\":" + status + ",\"errMsg\":" + quote(errMsg) + ",\"timeStamp\":\"" + System.currentTimeMillis()
                + "\",\"data\":" + quote(data) + "}";
    }

    static String quote(String s) {
        if (s == null) return "null";
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    String description() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>" + TvRenderer.esc(name) + "</friendlyName>"
                + "<manufacturer>" + TvRenderer.esc(manufacturer()) + "</manufacturer>"
                + "<modelName>StandInTv</modelName><modelDescription>Stand-in media renderer</modelDescription>"
                + "<modelNumber>1</modelNumber><serialNumber>0001</serialNumber><UDN>uuid:" + TvRenderer.esc(uuid) + "</UDN>"
                + "<serviceList>"
                + service("AVTransport") + service("RenderingControl")
                + "</serviceList></device></root>";
    }

    private static String service(String type) {
        return "<service><serviceType>urn:schemas-upnp-org:service:" + type + ":1</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:" + type + "</serviceId><SCPDURL>/" + type + "/scpd.xml</SCPDURL>"
                + "<controlURL>/" + type + "/control</controlURL><eventSubURL>/" + type + "/event</eventSubURL></service>";
    }

    static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInTv tv = new StandInTv().start();
        System.out.println("Stand-in TV \"" + tv.name + "\": SSDP " + tv.bind + ":" + tv.ssdpPort + ", description "
                + tv.getDescriptionUrl() + ", WebSocket " + tv.socketPort + ", HTTP remote " + tv.remotePort);
        Thread.currentThread().join();
    }
}
