/*
 * A plain stand-in for the node box's local web process (the device's own page server, not in this
 * tree), which the controller (type 5) reaches on the local socket "xnw" (server 3): it sends the
 * web requests that WebService handles, each a JSON text ending in \r\n ({"cmd":600}, or with the
 * fields its handler reads), and prints each JSON answer (4xxx) the controller sends back. It
 * listens on a loopback TCP port (default 5761); where the host cannot give the local socket, the
 * host's runner connects the controller's "xnw" to this port (ControllerRun, ctrl.xnwPort).
 * mvn -q compile exec:java -Dexec.mainClass=xnwstub.XnwStub -Dexec.classpathScope=compile -Dexec.args="5761 600 105"
 * The arguments after the port are requests (a number is {"cmd":N}, else a JSON text), sent once the
 * controller connects; then each line typed on the input is sent as one more request.
 */
package xnwstub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class XnwStub {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5761;
        try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress())) {
            System.out.println("[xnwstub] web process stand-in on 127.0.0.1:" + port);
            Socket socket = server.accept();
            System.out.println("[xnwstub] controller connected");
            Thread reader = new Thread(() -> printAnswers(socket), "xnw-answers");
            reader.setDaemon(true);
            reader.start();
            OutputStream out = socket.getOutputStream();
            for (int i = 1; i < args.length; i++) {
                send(out, args[i]);
            }
            BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = input.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    send(out, line.trim());
                }
            }
            reader.join();
        }
    }

    private static void send(OutputStream out, String request) throws IOException {
        String json = request.matches("\\d+") ? "{\"cmd\":" + request + "}" : request;
        System.out.println("[xnwstub] -> " + json);
        out.write((json + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** The controller's answers are JSON texts one after another, with no separator: split them by brace depth. */
    private static void printAnswers(Socket socket) {
        StringBuilder text = new StringBuilder();
        int depth = 0;
        boolean quoted = false;
        boolean escaped = false;
        try (InputStream in = socket.getInputStream()) {
            InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            int c;
            while ((c = reader.read()) >= 0) {
                text.append((char) c);
                if (escaped) {
                    escaped = false;
                } else if (quoted) {
                    escaped = c == '\\';
                    quoted = c != '"';
                } else if (c == '"') {
                    quoted = true;
                } else if (c == '{') {
                    depth++;
                } else if (c == '}' && --depth == 0) {
                    System.out.println("[xnwstub] <- " + text.toString().trim());
                    text.setLength(0);
                }
            }
        } catch (IOException e) {
            System.out.println("[xnwstub] connection ended: " + e.getMessage());
        }
        System.out.println("[xnwstub] controller disconnected");
    }
}
