// Stand-in for Cling (org.fourthline.cling.controlpoint): SSDP search (unicast M-SEARCH to the address in system property
// "cling.search.address", default 127.0.0.1:1900), description fetch/parse into the registry, and running actions.
package org.fourthline.cling.controlpoint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import javax.xml.parsers.DocumentBuilderFactory;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.Router;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Cling declares ControlPoint as an interface, implemented by ControlPointImpl; this stub is a
 * concrete class built from a registry and a router.
 */
public class ControlPoint {
    public static final String SEARCH_ADDRESS_PROPERTY = "cling.search.address";
    public static final String DEFAULT_SEARCH_ADDRESS = "127.0.0.1:1900";

    private final Registry registry;
    final Router router;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public ControlPoint(Registry registry, Router router) {
        this.registry = registry;
        this.router = router;
    }

    public Registry getRegistry() {
        return registry;
    }

    /** Searches for all devices, waiting up to 3 seconds for answers. */
    public void search() {
        search(3);
    }

    public void search(final int mxSeconds) {
        if (!router.isEnabled()) return;
        executor.execute(new Runnable() {
            public void run() {
                doSearch(mxSeconds);
            }
        });
    }

    public Future<?> execute(ActionCallback callback) {
        callback.setControlPoint(this);
        return executor.submit(callback);
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    private void doSearch(int mxSeconds) {
        String address = System.getProperty(SEARCH_ADDRESS_PROPERTY, DEFAULT_SEARCH_ADDRESS);
        int colon = address.lastIndexOf(':');
        String host = colon > 0 ? address.substring(0, colon) : address;
        int port = colon > 0 ? Integer.parseInt(address.substring(colon + 1)) : 1900;
        String request = "M-SEARCH * HTTP/1.1\r\nHOST: " + host + ":" + port + "\r\nMAN: \"ssdp:discover\"\r\nMX: " + mxSeconds
                + "\r\nST: ssdp:all\r\n\r\n";
        Set<String> seen = new HashSet<>();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            byte[] out = request.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(out, out.length, InetAddress.getByName(host), port));
            long deadline = System.currentTimeMillis() + (mxSeconds + 1) * 1000L;
            byte[] buf = new byte[4096];
            while (router.isEnabled()) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) break;
                socket.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                String answer = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                String location = header(answer, "LOCATION");
                if (!answer.startsWith("HTTP/1.1 200") || location == null || !seen.add(location)) continue;
                try {
                    // This stub fetches and parses the description on the search thread, and each
                    // service gets only its type and control URL; Cling also retrieves each
                    // service's own description before adding the device to the registry.
                    RemoteDevice device = describe(new URL(location), header(answer, "CACHE-CONTROL"));
                    if (device != null) registry.addDevice(device);
                } catch (Exception e) {
                    System.err.println("ControlPoint: cannot read " + location + ": " + e);
                }
            }
        } catch (Exception e) {
            System.err.println("ControlPoint: search failed: " + e);
        } finally {
            if (socket != null) socket.close();
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int i = line.indexOf(':');
            if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase(name)) return line.substring(i + 1).trim();
        }
        return null;
    }

    /** Fetches the device description and builds the device with its services' absolute control URLs. */
    static RemoteDevice describe(URL descriptorURL, String cacheControl) throws Exception {
        HttpURLConnection c = (HttpURLConnection) descriptorURL.openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        byte[] body;
        try (InputStream in = c.getInputStream()) {
            body = readAll(in);
        } finally {
            c.disconnect();
        }
        Document doc = parse(body);
        Element device = child(doc.getDocumentElement(), "device");
        if (device == null) return null;
        String base = text(doc.getDocumentElement(), "URLBase");
        URL baseURL = base != null ? new URL(base) : descriptorURL;
        List<RemoteService> services = new ArrayList<>();
        // Only the root device's serviceList is read and any embedded deviceList is ignored,
        // whereas Cling builds embedded devices with their services too.
        Element list = child(device, "serviceList");
        if (list != null) {
            for (Element s : children(list, "service")) {
                String control = text(s, "controlURL");
                services.add(new RemoteService(ServiceType.valueOf(text(s, "serviceType")),
                        control != null ? new URL(baseURL, control) : null));
            }
        }
        Integer maxAge = null;
        if (cacheControl != null && cacheControl.toLowerCase(Locale.ROOT).contains("max-age=")) {
            try {
                maxAge = Integer.parseInt(cacheControl.substring(cacheControl.indexOf('=') + 1).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        DeviceDetails details = new DeviceDetails(base != null ? baseURL : null, text(device, "friendlyName"),
                new ManufacturerDetails(text(device, "manufacturer"), uri(text(device, "manufacturerURL"))),
                new ModelDetails(text(device, "modelName"), text(device, "modelDescription"), text(device, "modelNumber"),
                        uri(text(device, "modelURL"))),
                text(device, "serialNumber"), text(device, "UPC"), uri(text(device, "presentationURL")));
        return new RemoteDevice(new RemoteDeviceIdentity(UDN.valueOf(text(device, "UDN")), maxAge, descriptorURL),
                DeviceType.valueOf(text(device, "deviceType")), details, services.toArray(new RemoteService[0]));
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return out.toByteArray();
    }

    static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    static List<Element> children(Element parent, String localName) {
        List<Element> out = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && localName.equals(localName(n))) out.add((Element) n);
        }
        return out;
    }

    static Element child(Element parent, String localName) {
        List<Element> l = children(parent, localName);
        return l.isEmpty() ? null : l.get(0);
    }

    static String text(Element parent, String localName) {
        Element e = child(parent, localName);
        return e == null ? null : e.getTextContent().trim();
    }

    static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static URI uri(String s) {
        try {
            return s == null || s.isEmpty() ? null : URI.create(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
