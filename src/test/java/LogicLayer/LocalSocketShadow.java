package LogicLayer;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Android local sockets, which Robolectric cannot give: a local socket name (e.g.
 * "ccd") is joined to a loopback TCP port where its stand-in listens. The project's code keeps its path
 * (ConnectMng.DoLocalConnect); a name with no stand-in fails to connect as a missing daemon does.
 */
@Implements(LocalSocket.class)
public class LocalSocketShadow {
    private static final Map<String, Integer> PORTS = new ConcurrentHashMap<>();

    private Socket socket;

    public static void map(String name, int port) {
        PORTS.put(name, port);
    }

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        Integer port = PORTS.get(endpoint.getName());
        if (port == null) {
            throw new IOException("no daemon listens on local socket " + endpoint.getName());
        }
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Implementation
    protected void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }
}
