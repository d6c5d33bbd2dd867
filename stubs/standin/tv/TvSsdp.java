// Stand-in for the TV (a device): answers SSDP M-SEARCH requests (unicast replies) on its bind address.
package standin.tv;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers each M-SEARCH received on the bind address with one unicast reply per matching search
 * target, pointing at the description URL; unlike a real UPnP device, it never multicasts NOTIFY
 * announcements and replies at once, ignoring MX.
 */
class TvSsdp implements Runnable {
    private final DatagramSocket socket;
    private final StandInTv tv;

    TvSsdp(InetAddress address, int port, StandInTv tv) throws IOException {
        this.socket = new DatagramSocket(null);
        this.socket.setReuseAddress(true);
        this.socket.bind(new InetSocketAddress(address, port));
        this.tv = tv;
    }

    TvSsdp start() {
        Thread t = new Thread(this, "standin-tv-ssdp");
        t.setDaemon(true);
        t.start();
        return this;
    }

    void stop() {
        socket.close();
    }

    public void run() {
        byte[] buf = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
                String msg = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (!msg.startsWith("M-SEARCH")) continue;
                String st = header(msg, "ST");
                String[] targets = {"upnp:rootdevice", "uuid:" + tv.uuid, "urn:schemas-upnp-org:device:MediaRenderer:1",
                        "urn:schemas-upnp-org:service:AVTransport:1", "urn:schemas-upnp-org:service:RenderingControl:1"};
                for (String target : targets) {
                    if (!"ssdp:all".equals(st) && !target.equals(st)) continue;
                    String usn = target.startsWith("uuid:") ? target : "uuid:" + tv.uuid + "::" + target;
                    String answer = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + tv.getDescriptionUrl()
                            + "\r\nSERVER: Linux/1.0 UPnP/1.0 StandInTv/1.0\r\nST: " + target + "\r\nUSN: " + usn + "\r\n\r\n";
                    byte[] out = answer.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!socket.isClosed()) System.err.println("StandInTv SSDP: " + e);
            }
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int i = line.indexOf(':');
            if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase(name)) return line.substring(i + 1).trim();
        }
        return null;
    }
}
