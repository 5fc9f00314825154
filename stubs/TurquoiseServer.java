// Stand-in for the Turquoise server, which commands agents and can't be had here.
// Run: java stubs/TurquoiseServer.java [port]   (JDK only; listens on 127.0.0.1, default port 9901)
// It accepts the agent's WebSocket (RFC 6455, any path), answers pings, prints each text message
// that the agent sends as one line, answers the agent's "login" with a "login" message, and sends
// each line typed on standard input to the connected agent as a text frame (a TnpMessage in JSON).
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

public class TurquoiseServer {
    private static volatile OutputStream agent;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9901;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.err.println("Turquoise stand-in listening on ws://127.0.0.1:" + port + "/");
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.isBlank() && agent != null) send(agent, 0x1, line.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                System.err.println("stdin: " + e);
            }
        });
        input.setDaemon(true);
        input.start();
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    private static void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            agent = out;
            System.err.println("Agent connected");
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int first = in.read();
                if (first < 0) break;
                int second = in.read();
                long length = second & 0x7f;
                if (length == 126) length = (in.read() << 8) | in.read();
                else if (length == 127) length = new DataInputStream(in).readLong();
                byte[] mask = (second & 0x80) != 0 ? in.readNBytes(4) : null;
                byte[] payload = in.readNBytes((int) length);
                for (int i = 0; mask != null && i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = first & 0x0f;
                if (opcode == 0x8) {
                    send(out, 0x8, payload);
                    break;
                } else if (opcode == 0x9) {
                    send(out, 0xA, payload);
                } else if (opcode == 0x1 || opcode == 0x0) {
                    message.write(payload);
                    if ((first & 0x80) == 0) continue;
                    String text = message.toString(StandardCharsets.UTF_8);
                    message.reset();
                    System.out.println(text);
                    System.out.flush();
                    if (text.contains("\"event\":\"login\"")) {
                        send(out, 0x1, ("{\"id\":\"" + UUID.randomUUID() + "\",\"event\":\"login\"}").getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Connection: " + e);
        }
        System.err.println("Agent disconnected");
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) if (c != '\r') line.append((char) c);
        return line.toString();
    }

    private static void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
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
    }
}
