// Stand-in for the public free-TV playlists (https://iptv-org.github.io/iptv/...) and the streams they list,
// used by the tests and the app's start on this machine. JDK only: the lists are M3U files under files/. The app
// calls the lists' own https host; the device-server stand-in, the run's https proxy, routes it here
// (-Dproxy.routes, see the README).
package freetv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves GET {path}.m3u from files/{path}.m3u (so /iptv/index.m3u, /iptv/categories/sports.m3u, ... and any
 * list a user adds by URL, e.g. /lists/my-list.m3u), with {base} replaced by this server's URL;
 * /streams/{name}.m3u8 as a one-segment HLS list and /streams/{name}.ts as a tiny TS segment. Anything else
 * answers 404. It stands in for https://iptv-org.github.io; a user's own list is asked of it by its plain URL.
 */
public final class FreeTvServer {

    private final Path files;
    private final Path segment;
    private HttpServer server;
    private ExecutorService pool;

    private FreeTvServer(Path files, Path segment) {
        this.files = files.toAbsolutePath().normalize();
        this.segment = segment;
    }

    /**
     * Starts on 127.0.0.1:port (0 = any free port) with the lists in -Dfreetv.files or
     * stubs/server/freetv/files and the segment of the provider stand-in's media.
     */
    public static FreeTvServer start(int port) {
        try {
            FreeTvServer f = new FreeTvServer(Path.of(System.getProperty("freetv.files", "stubs/server/freetv/files")),
                    Path.of("stubs/server/provider/media/sample.ts"));
            f.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            f.pool = Executors.newFixedThreadPool(4);
            f.server.setExecutor(f.pool);
            f.server.createContext("/", f::handle);
            f.server.start();
            return f;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        FreeTvServer f = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("Free TV stand-in at " + f.baseUrl() + " (route iptv-org.github.io here: -Dproxy.routes of the device-server stand-in)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Path file = files.resolve(path.substring(1)).normalize();
            if (path.endsWith(".m3u") && file.startsWith(files) && Files.isRegularFile(file)) {
                // The public playlists name each channel's own stream host, but here {base} in a
                // list becomes this server's URL on every request, so each listed stream points
                // back to the /streams/ paths below.
                String body = Files.readString(file, StandardCharsets.UTF_8).replace("{base}", baseUrl());
                send(ex, 200, "audio/x-mpegurl", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/streams/") && path.endsWith(".m3u8")) {
                String name = path.substring("/streams/".length(), path.length() - ".m3u8".length());
                // Any stream name gets the same one-segment list of one 10-second segment, and
                // every .ts below is one fixed sample file, unlike the public channels' live
                // streams.
                String hls = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\n" + name + ".ts\n";
                send(ex, 200, "application/vnd.apple.mpegurl", hls.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/streams/") && path.endsWith(".ts")) {
                send(ex, 200, "video/mp2t", Files.readAllBytes(segment));
            } else {
                send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
