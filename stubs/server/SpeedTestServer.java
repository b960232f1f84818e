// Stand-in for the speed-test download servers (their addresses are hidden in com.app.core.SpeedTester):
// serves a block of bytes over HTTP on 127.0.0.1, so the setting app.speedtest.url can point the test here.
// Run: java stubs/server/SpeedTestServer.java [port] [bytes]   (prints the URL to use)

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class SpeedTestServer {
    /** Starts a server on the port (0 = any free port) that answers every GET with that many bytes. */
    public static HttpServer start(int port, int bytes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] block = new byte[64 * 1024];
            exchange.sendResponseHeaders(200, bytes);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int left = bytes; left > 0; left -= block.length) {
                    out.write(block, 0, Math.min(left, block.length));
                }
            } catch (IOException e) {
                // the client stops reading once its time is up
            }
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int bytes = args.length > 1 ? Integer.parseInt(args[1]) : 50 * 1024 * 1024;
        System.out.println(url(start(port, bytes)));
    }
}
