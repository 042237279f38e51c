/* Stand-in for the platform server (a server that commands cars, not rebuilt): a loopback TCP server that
 * accepts the app's connections and records each line it receives. */
package stub;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformServer implements Closeable {
    public final List<String> lines = new CopyOnWriteArrayList<>();
    final ServerSocket server;

    public PlatformServer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        start(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    start(() -> read(socket));
                }
            } catch (IOException closed) {
            }
        });
    }

    public int port() {
        return server.getLocalPort();
    }

    void read(Socket socket) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) lines.add(line);
        } catch (IOException closed) {
        }
    }

    static void start(Runnable r) {
        Thread t = new Thread(r, "PlatformServer");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
