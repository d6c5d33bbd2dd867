// Stand-in for the TV (a device): a small WebSocket server (RFC 6455 handshake, text frames, ping/close) for the remote
// control; records each text frame and answers tv_info with the TV's RemoteInfo.
package standin.tv;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class TvWebSocket implements Runnable {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private final ServerSocket server;
    private final StandInTv tv;
    private final List<Socket> open = new CopyOnWriteArrayList<>();

    TvWebSocket(InetAddress address, int port, StandInTv tv) throws IOException {
        this.server = new ServerSocket();
        this.server.setReuseAddress(true);
        this.server.bind(new java.net.InetSocketAddress(address, port));
        this.tv = tv;
    }

    TvWebSocket start() {
        Thread t = new Thread(this, "standin-tv-websocket");
        t.setDaemon(true);
        t.start();
        return this;
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        dropConnections();
    }

    void dropConnections() {
        for (Socket s : new ArrayList<>(open)) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        open.clear();
    }

    /** Ends each connection normally: a close frame (code 1000), then the socket. */
    void closeConnections() {
        for (Socket s : new ArrayList<>(open)) {
            try {
                send(s.getOutputStream(), 8, new byte[] {0x03, (byte) 0xe8});
            } catch (IOException ignored) {
            }
        }
        dropConnections();
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "standin-tv-websocket-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) System.err.println("StandInTv WebSocket: " + e);
            }
        }
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String key = null;
            for (String line : readHeaders(in).split("\r\n")) {
                int i = line.indexOf(':');
                if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase("Sec-WebSocket-Key")) key = line.substring(i + 1).trim();
            }
            if (key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                s.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            open.add(s);
            DataInputStream data = new DataInputStream(in);
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            int messageOpcode = 0;
            while (true) {
                int b0 = data.readUnsignedByte(), b1 = data.readUnsignedByte();
                int opcode = b0 & 0x0f;
                long len = b1 & 0x7f;
                if (len == 126) len = data.readUnsignedShort();
                else if (len == 127) len = data.readLong();
                byte[] mask = new byte[4];
                // Unmasked client frames are accepted and read as they are, whereas RFC 6455 has a
                // server close the connection when a client frame arrives unmasked.
                if ((b1 & 0x80) != 0) data.readFully(mask);
                byte[] payload = new byte[(int) len];
                data.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (opcode == 8) {
                    send(out, 8, payload);
                    break;
                } else if (opcode == 9) {
                    send(out, 10, payload);
                } else if (opcode == 0 || opcode == 1 || opcode == 2) {
                    if (opcode != 0) messageOpcode = opcode;
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        if (messageOpcode == 1) {
                            String text = new String(message.toByteArray(), StandardCharsets.UTF_8);
                            tv.socketFrames.add(text);
                            String answer = tv.answer(text);
                            if (answer != null) send(out, 1, answer.getBytes(StandardCharsets.UTF_8));
                        }
                        message.reset();
                    }
                }
            }
        } catch (Exception e) {
            // connection closed or dropped
        } finally {
            open.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static synchronized void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else if (payload.length < 65536) {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xff);
        } else {
            frame.write(127);
            for (int i = 7; i >= 0; i--) frame.write((int) ((long) payload.length >> (8 * i)) & 0xff);
        }
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
    }

    private static String readHeaders(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c, n = 0;
        while ((c = in.read()) != -1) {
            b.write(c);
            n = (c == '\r' || c == '\n') ? n + 1 : 0;
            if (n == 4) break;
        }
        return new String(b.toByteArray(), StandardCharsets.US_ASCII);
    }
}
