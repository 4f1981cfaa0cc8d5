// Stand-in for the subtitle search services the player calls (sub.wyzie.ru, api.subdl.com, dl.subdl.com), used by
// the tests and the app's start on this machine. JDK only: the subtitles come from a '|'-separated text file (see
// subtitles.txt) and the SRT files beside it; JSON is written by hand. The app calls the services' own https hosts;
// the device-server stand-in, the run's https proxy, routes them here (-Dproxy.routes, see the README).
package subtitles;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * GET /search?id=TITLE (sub.wyzie.ru) answers [{id, display, language, url}] with url pointing at /files/NAME;
 * GET /api/v1/subtitles?film_name=TITLE&amp;type=movie (api.subdl.com) answers {status, subtitles: [{lang, url,
 * release_name}]} with url a path /subtitle/NAME.gz that the app prefixes with the download host (dl.subdl.com);
 * GET /files/NAME serves the SRT, GET /subtitle/NAME.gz the SRT gzipped. Anything else is 404.
 */
public final class SubtitleServer {

    record Subtitle(String service, String title, String language, String release, String file) {}

    private final List<Subtitle> subtitles = new ArrayList<>();
    private final Path files;
    private HttpServer server;
    private ExecutorService pool;

    private SubtitleServer(Path data) throws IOException {
        files = data.toAbsolutePath().getParent().resolve("files");
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f.length != 5) throw new IllegalArgumentException(data + ": bad record: " + line);
            subtitles.add(new Subtitle(f[0], f[1], f[2], f[3], f[4]));
        }
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the data from stubs/server/subtitles/subtitles.txt. */
    public static SubtitleServer start(int port) {
        try {
            SubtitleServer s = new SubtitleServer(Path.of("stubs/server/subtitles/subtitles.txt"));
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.pool = Executors.newFixedThreadPool(2);
            s.server.setExecutor(s.pool);
            s.server.createContext("/", s::handle);
            s.server.start();
            return s;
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
        SubtitleServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("Subtitle stand-in at " + s.baseUrl() + " (route sub.wyzie.ru, api.subdl.com and dl.subdl.com here: "
                + "-Dproxy.routes of the device-server stand-in)");
    }

    private List<Subtitle> find(String service, String title) {
        return subtitles.stream().filter(x -> x.service().equals(service) && x.title().equalsIgnoreCase(title.strip())).toList();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        StringBuilder json = new StringBuilder();
        if (path.equals("/search")) {
            json.append('[');
            for (Subtitle x : find("wyzie", q.getOrDefault("id", ""))) {
                if (json.length() > 1) json.append(',');
                json.append("{\"id\":\"").append(x.file()).append("\",\"display\":\"").append(x.release())
                        .append("\",\"language\":\"").append(x.language()).append("\",\"url\":\"").append(baseUrl())
                        .append("/files/").append(x.file()).append("\"}");
            }
            send(ex, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api/v1/subtitles")) {
            List<Subtitle> found = find("subdl", q.getOrDefault("film_name", ""));
            json.append("{\"status\":").append(!found.isEmpty()).append(",\"subtitles\":[");
            for (Subtitle x : found) {
                if (json.charAt(json.length() - 1) == '}') json.append(',');
                json.append("{\"lang\":\"").append(x.language()).append("\",\"url\":\"/subtitle/").append(x.file())
                        .append(".gz\",\"release_name\":\"").append(x.release()).append("\"}");
            }
            send(ex, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/") && known(path.substring(7))) {
            send(ex, 200, "application/x-subrip", Files.readAllBytes(files.resolve(path.substring(7))));
        } else if (path.startsWith("/subtitle/") && path.endsWith(".gz") && known(path.substring(10, path.length() - 3))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(Files.readAllBytes(files.resolve(path.substring(10, path.length() - 3))));
            }
            send(ex, 200, "application/gzip", out.toByteArray());
        } else {
            send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean known(String file) { return subtitles.stream().anyMatch(x -> x.file().equals(file)); }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }
}
