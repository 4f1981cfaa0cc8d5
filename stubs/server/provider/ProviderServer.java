// Stand-in for an Xtream-style IPTV provider, used by the tests and the app's start on this machine.
// JDK only: the catalog comes from a '|'-separated text file (see catalog.txt), JSON is written by hand.
package provider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Serves player_api.php, get.php, stream/catch-up paths and placeholder images from the catalog.
 *
 * Credentials rule: player_api.php with a wrong or missing username/password answers
 * {"user_info":{"auth":0}} with HTTP 200 when no action is given (a login probe) and with HTTP 401
 * when an action is given. get.php answers 401 (text). Media and catch-up paths answer 404 for
 * wrong credentials, unknown ids, or a catch-up start outside the channel's archive window, and 403
 * to a User-Agent that -Dprovider.blockedAgent names (as providers that block a player do).
 */
public final class ProviderServer {

    record Account(String user, String pass, long exp, int maxCons) {}
    record Category(String kind, String id, String name) {}
    record Channel(int num, int id, String cat, String name, String epgId, int archiveDays, int slotMin, long added, List<String> titles) {}
    record Movie(int num, int id, String cat, String name, String ext, String rating, String released, int minutes,
                 String genre, String director, String cast, long added, String plot) {}
    record Series(int num, int id, String cat, String name, String rating, String released, String genre, String director,
                  String cast, String runTime, long added, String plot) {}
    record Episode(String id, int seriesId, int season, int num, String title, String ext, int minutes, String plot) {}
    record Programme(String id, long start, long stop, String title) {}

    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter EPG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHIFT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm");
    private static final Pattern MEDIA = Pattern.compile("/(live|movie|series)/([^/]+)/([^/]+)/(\\d+)\\.(\\w+)");
    private static final Pattern TIMESHIFT = Pattern.compile("/timeshift/([^/]+)/([^/]+)/(\\d+)/([^/]+)/(\\d+)\\.ts");

    private final List<Account> accounts = new ArrayList<>();
    private final List<Category> categories = new ArrayList<>();
    private final List<Channel> channels = new ArrayList<>();
    private final List<Movie> movies = new ArrayList<>();
    private final List<Series> series = new ArrayList<>();
    private final List<Episode> episodes = new ArrayList<>();
    private final Path mediaDir;
    private final byte[] png;
    private final byte[] wav = wav(20);
    private HttpServer server;
    private ExecutorService pool;

    private ProviderServer(Path catalog) throws IOException {
        mediaDir = catalog.toAbsolutePath().getParent().resolve("media");
        load(catalog);
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // Every /img/ request, whatever its name, gets this one plain 8×8 PNG, where a real
        // provider serves each channel's, film's or series' own artwork.
        for (int y = 0; y < 8; y++) for (int x = 0; x < 8; x++) img.setRGB(x, y, new Color(0x2E, 0x7D, 0x32).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        png = out.toByteArray();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the catalog from -Dprovider.catalog or stubs/server/provider/catalog.txt. */
    public static ProviderServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            ProviderServer p = new ProviderServer(Path.of(System.getProperty("provider.catalog", "stubs/server/provider/catalog.txt")));
            p.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            p.pool = Executors.newFixedThreadPool(4);
            p.server.setExecutor(p.pool);
            p.server.createContext("/", p::handle);
            p.server.start();
            return p;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ProviderServer p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Provider stand-in at " + p.baseUrl());
        for (Account a : p.accounts) System.out.println("  account " + a.user() + " / " + a.pass());
    }

    // ---- catalog ----

    private void load(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            int[] expected = {5, 4, 9, 13, 12, 9};
            int kind = List.of("account", "category", "channel", "movie", "series", "episode").indexOf(f[0]);
            if (kind < 0 || f.length != expected[kind]) throw new IllegalArgumentException(file + ":" + (i + 1) + ": bad record");
            switch (kind) {
                case 0 -> accounts.add(new Account(f[1], f[2], epoch(f[3]), Integer.parseInt(f[4])));
                case 1 -> categories.add(new Category(f[1], f[2], f[3]));
                case 2 -> channels.add(new Channel(channels.size() + 1, Integer.parseInt(f[1]), f[2], f[3], f[4], Integer.parseInt(f[5]),
                        Integer.parseInt(f[6]), epoch(f[7]), List.of(f[8].split(";"))));
                case 3 -> movies.add(new Movie(movies.size() + 1, Integer.parseInt(f[1]), f[2], f[3], f[4], f[5], f[6],
                        Integer.parseInt(f[7]), f[8], f[9], f[10], epoch(f[11]), f[12]));
                case 4 -> series.add(new Series(series.size() + 1, Integer.parseInt(f[1]), f[2], f[3], f[4], f[5], f[6], f[7], f[8],
                        f[9], epoch(f[10]), f[11]));
                default -> episodes.add(new Episode(f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]),
                        f[5], f[6], Integer.parseInt(f[7]), f[8]));
            }
        }
    }

    private static long epoch(String date) { return LocalDate.parse(date).atStartOfDay(ZONE).toEpochSecond(); }

    private Account account(Map<String, String> q) {
        return accounts.stream().filter(a -> a.user().equals(q.get("username")) && a.pass().equals(q.get("password")))
                .findFirst().orElse(null);
    }

    private Channel channel(String id) { return channels.stream().filter(c -> String.valueOf(c.id()).equals(id)).findFirst().orElse(null); }

    private String img(String kind, Object id) { return baseUrl() + "/img/" + kind + "-" + id + ".png"; }

    private static boolean inCat(String cat, Map<String, String> q) {
        String want = q.getOrDefault("category_id", "");
        return want.isEmpty() || want.equals(cat);
    }

    /** Programmes of a channel overlapping [from, to): its titles in turn, in slots aligned on the epoch. */
    private static List<Programme> programmes(Channel c, long from, long to) {
        List<Programme> out = new ArrayList<>();
        long len = c.slotMin() * 60L;
        for (long k = Math.floorDiv(from, len); k * len < to; k++) {
            // The guide is made up here rather than taken from guide data: a channel's titles
            // repeat in fixed slots aligned on the epoch, e.g. with 30-minute slots and titles
            // "A;B", slot k = floor(t / 1800) gets A when k is even and B when k is odd, and the
            // id is k followed by the channel id padded to four digits.
            String title = c.titles().get((int) Math.floorMod(k, (long) c.titles().size()));
            out.add(new Programme(k + String.format("%04d", c.id()), k * len, (k + 1) * len, title));
        }
        return out;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if (!method.equals("GET") && !method.equals("HEAD")) {
                send(ex, 405, "text/plain", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Matcher m;
            if (path.equals("/player_api.php")) {
                playerApi(ex, q);
            } else if (path.equals("/get.php")) {
                Account a = account(q);
                if (a == null) send(ex, 401, "text/plain", "unauthorized\n".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "audio/x-mpegurl", m3u(a, q.getOrDefault("output", "ts")).getBytes(StandardCharsets.UTF_8));
            } else if ((m = MEDIA.matcher(path)).matches()) {
                media(ex, m.group(1), m.group(2), m.group(3), m.group(4), m.group(5));
            } else if ((m = TIMESHIFT.matcher(path)).matches()) {
                timeshift(ex, m);
            } else if (path.matches("/img/[\\w-]+\\.png")) {
                send(ex, 200, "image/png", png);
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", (e + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void playerApi(HttpExchange ex, Map<String, String> q) throws IOException {
        Account a = account(q);
        String action = q.getOrDefault("action", "");
        if (a == null) {
            sendJson(ex, action.isEmpty() ? 200 : 401, obj("user_info", obj("auth", 0)));
            return;
        }
        long now = Instant.now().getEpochSecond();
        String u = a.user(), p = a.pass();
        Object body = switch (action) {
            // The expiry date and connection limit are only reported: nothing here checks exp, so
            // an expired account still logs in with auth 1, and active_cons is always "0" with any
            // number of streams allowed at once, unlike a real provider, which enforces
            // max_connections.
            case "" -> obj("user_info", obj("username", u, "password", p, "message", "", "auth", 1, "status", "Active",
                            "exp_date", String.valueOf(a.exp()), "is_trial", "0", "active_cons", "0", "created_at", "0",
                            "max_connections", String.valueOf(a.maxCons()), "allowed_output_formats", List.of("m3u8", "ts")),
                    "server_info", obj("url", "127.0.0.1", "port", String.valueOf(port()), "https_port", "",
                            "server_protocol", "http", "rtmp_port", "", "timezone", ZONE.getId(),
                            "timestamp_now", now, "time_now", EPG_TIME.format(LocalDateTime.now(ZONE))));
            case "get_live_categories" -> categoryList("live");
            case "get_vod_categories" -> categoryList("vod");
            case "get_series_categories" -> categoryList("series");
            case "get_live_streams" -> channels.stream().filter(c -> inCat(c.cat(), q)).map(c -> obj("num", c.num(),
                    "name", c.name(), "stream_type", "live", "stream_id", c.id(), "stream_icon", img("live", c.id()),
                    "epg_channel_id", c.epgId(), "added", String.valueOf(c.added()), "custom_sid", "", "category_id", c.cat(),
                    "category_ids", List.of(Integer.parseInt(c.cat())), "tv_archive", c.archiveDays() > 0 ? 1 : 0,
                    "direct_source", "", "tv_archive_duration", c.archiveDays(), "thumbnail", "")).toList();
            case "get_vod_streams" -> movies.stream().filter(mv -> inCat(mv.cat(), q)).map(mv -> obj("num", mv.num(),
                    "name", mv.name(), "stream_type", "movie", "stream_id", mv.id(), "stream_icon", img("movie", mv.id()),
                    "rating", mv.rating(), "rating_5based", Double.parseDouble(mv.rating()) / 2, "plot", mv.plot(),
                    "added", String.valueOf(mv.added()), "category_id", mv.cat(), "category_ids", List.of(Integer.parseInt(mv.cat())),
                    "container_extension", mv.ext(), "custom_sid", "", "direct_source", "")).toList();
            case "get_vod_info" -> vodInfo(q.get("vod_id"));
            case "get_series" -> series.stream().filter(s -> inCat(s.cat(), q)).map(this::seriesSummary).toList();
            case "get_series_info" -> seriesInfo(q.get("series_id"));
            case "get_short_epg", "get_simple_data_table" -> epg(action.equals("get_short_epg"), q, now);
            default -> List.of();
        };
        sendJson(ex, 200, body);
    }

    private List<Object> categoryList(String kind) {
        return categories.stream().filter(c -> c.kind().equals(kind))
                .map(c -> (Object) obj("category_id", c.id(), "category_name", c.name(), "parent_id", 0)).toList();
    }

    private Object vodInfo(String id) {
        Movie mv = movies.stream().filter(x -> String.valueOf(x.id()).equals(id)).findFirst().orElse(null);
        if (mv == null) return obj("info", List.of(), "movie_data", List.of());
        return obj("info", obj("name", mv.name(), "o_name", mv.name(), "cover_big", img("movie", mv.id()),
                        "movie_image", img("movie", mv.id()), "releasedate", mv.released(), "episode_run_time", mv.minutes(),
                        "youtube_trailer", "", "director", mv.director(), "actors", mv.cast(), "cast", mv.cast(),
                        "description", mv.plot(), "plot", mv.plot(), "genre", mv.genre(),
                        "backdrop_path", List.of(img("backdrop", mv.id())), "duration_secs", mv.minutes() * 60,
                        "duration", hms(mv.minutes()), "rating", mv.rating(), "container_extension", mv.ext()),
                "movie_data", obj("stream_id", mv.id(), "name", mv.name(), "added", String.valueOf(mv.added()),
                        "category_id", mv.cat(), "container_extension", mv.ext(), "custom_sid", "", "direct_source", ""));
    }

    private Map<String, Object> seriesSummary(Series s) {
        return obj("num", s.num(), "name", s.name(), "series_id", s.id(), "cover", img("series", s.id()), "plot", s.plot(),
                "cast", s.cast(), "director", s.director(), "genre", s.genre(), "releaseDate", s.released(),
                "last_modified", String.valueOf(s.added()), "rating", s.rating(),
                "rating_5based", Double.parseDouble(s.rating()) / 2, "backdrop_path", List.of(img("backdrop", s.id())),
                "youtube_trailer", "", "episode_run_time", s.runTime(), "category_id", s.cat(),
                "category_ids", List.of(Integer.parseInt(s.cat())));
    }

    private Object seriesInfo(String id) {
        Series s = series.stream().filter(x -> String.valueOf(x.id()).equals(id)).findFirst().orElse(null);
        if (s == null) return obj("seasons", List.of(), "info", List.of(), "episodes", List.of());
        Map<Integer, List<Object>> bySeason = new TreeMap<>();
        for (Episode e : episodes) {
            if (e.seriesId() != s.id()) continue;
            bySeason.computeIfAbsent(e.season(), k -> new ArrayList<>()).add(obj("id", e.id(), "episode_num", e.num(),
                    "title", e.title(), "container_extension", e.ext(), "info", obj("movie_image", img("episode", e.id()),
                            "plot", e.plot(), "releasedate", s.released(), "rating", s.rating(), "name", e.title(),
                            "duration_secs", e.minutes() * 60, "duration", hms(e.minutes())),
                    "custom_sid", "", "added", String.valueOf(s.added()), "season", e.season(), "direct_source", ""));
        }
        List<Object> seasons = new ArrayList<>();
        Map<String, Object> eps = new LinkedHashMap<>();
        bySeason.forEach((n, list) -> {
            seasons.add(obj("air_date", s.released(), "episode_count", list.size(), "id", s.id() * 100 + n,
                    "name", "Season " + n, "overview", "", "season_number", n, "cover", img("series", s.id()),
                    "cover_big", img("series", s.id())));
            eps.put(String.valueOf(n), list);
        });
        Map<String, Object> info = seriesSummary(s);
        info.remove("num");
        info.remove("series_id");
        return obj("seasons", seasons, "info", info, "episodes", eps);
    }

    /** Short EPG: the current programme and the next ones (limit, default 4). Table: today and the 7 days before. */
    private Object epg(boolean shortEpg, Map<String, String> q, long now) {
        Channel c = channel(q.get("stream_id"));
        List<Object> rows = new ArrayList<>();
        if (c == null) return obj("epg_listings", rows);
        List<Programme> progs;
        if (shortEpg) {
            int limit = q.getOrDefault("limit", "").matches("\\d+") ? Integer.parseInt(q.get("limit")) : 4;
            progs = programmes(c, now, now + (long) Math.max(limit, 1) * c.slotMin() * 60L);
            progs = progs.subList(0, Math.min(limit, progs.size()));
        } else {
            LocalDate today = LocalDate.now(ZONE);
            progs = programmes(c, today.minusDays(7).atStartOfDay(ZONE).toEpochSecond(), today.plusDays(2).atStartOfDay(ZONE).toEpochSecond());
        }
        Base64.Encoder b64 = Base64.getEncoder();
        for (Programme pr : progs) {
            String desc = pr.title() + " on " + c.name() + ".";
            Map<String, Object> row = obj("id", pr.id(), "epg_id", String.valueOf(c.id()),
                    "title", b64.encodeToString(pr.title().getBytes(StandardCharsets.UTF_8)), "lang", "en",
                    "start", time(pr.start()), "end", time(pr.stop()),
                    "description", b64.encodeToString(desc.getBytes(StandardCharsets.UTF_8)), "channel_id", c.epgId(),
                    "start_timestamp", String.valueOf(pr.start()), "stop_timestamp", String.valueOf(pr.stop()));
            if (!shortEpg) {
                row.put("now_playing", pr.start() <= now && now < pr.stop() ? 1 : 0);
                row.put("has_archive", inArchive(c, pr.start(), now) && pr.stop() <= now ? 1 : 0);
            }
            rows.add(row);
        }
        return obj("epg_listings", rows);
    }

    private static boolean inArchive(Channel c, long start, long now) {
        return c.archiveDays() > 0 && start < now && start >= now - c.archiveDays() * 86400L;
    }

    private String m3u(Account a, String liveExt) {
        String auth = a.user() + "/" + a.pass() + "/";
        Map<String, String> catName = new HashMap<>();
        categories.forEach(c -> catName.put(c.kind() + c.id(), c.name()));
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (Channel c : channels) entry(sb, c.epgId(), c.name(), img("live", c.id()), catName.get("live" + c.cat()),
                "/live/" + auth + c.id() + "." + (liveExt.equals("m3u8") ? "m3u8" : "ts"));
        for (Movie mv : movies) entry(sb, "", mv.name(), img("movie", mv.id()), catName.get("vod" + mv.cat()),
                "/movie/" + auth + mv.id() + "." + mv.ext());
        for (Series s : series) {
            for (Episode e : episodes) {
                if (e.seriesId() != s.id()) continue;
                String name = String.format("%s S%02d E%02d", s.name(), e.season(), e.num());
                entry(sb, "", name, img("series", s.id()), catName.get("series" + s.cat()), "/series/" + auth + e.id() + "." + e.ext());
            }
        }
        return sb.toString();
    }

    private void entry(StringBuilder sb, String tvgId, String name, String logo, String group, String path) {
        sb.append("#EXTINF:-1 tvg-id=\"").append(tvgId).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"")
                .append(logo).append("\" group-title=\"").append(group).append("\",").append(name).append('\n')
                .append(baseUrl()).append(path).append('\n');
    }

    /** /live/U/P/id.(ts|m3u8), /movie/U/P/id.ext, /series/U/P/episodeId.ext. */
    private void media(HttpExchange ex, String kind, String user, String pass, String id, String ext) throws IOException {
        boolean known = switch (kind) {
            case "live" -> channel(id) != null && (ext.equals("ts") || ext.equals("m3u8"));
            case "movie" -> movies.stream().anyMatch(mv -> String.valueOf(mv.id()).equals(id));
            default -> episodes.stream().anyMatch(e -> e.id().equals(id));
        };
        String agent = ex.getRequestHeaders().getFirst("User-Agent");
        if (account(Map.of("username", user, "password", pass)) == null || !known) {
            notFound(ex);
        } else if (agent != null && agent.equals(System.getProperty("provider.blockedAgent"))) {
            send(ex, 403, "text/plain", "forbidden\n".getBytes(StandardCharsets.UTF_8));
        } else if (!kind.equals("live")) {
            // Films and episodes get a PCM WAV whatever their extension: a player sniffs the format.
            send(ex, 200, "audio/wav", wav);
        } else if (ext.equals("m3u8")) {
            String list = Files.readString(mediaDir.resolve("live.m3u8")).replace("{id}", id);
            send(ex, 200, "application/vnd.apple.mpegurl", list.getBytes(StandardCharsets.UTF_8));
        } else {
            // The requested extension picks the sample file; one the folder lacks gets sample.mp4.
            Path f = mediaDir.resolve("sample." + ext);
            if (!Files.isRegularFile(f)) f = mediaDir.resolve("sample.mp4");
            String type = switch (ext) { case "ts" -> "video/mp2t"; case "mkv" -> "video/x-matroska"; default -> "video/mp4"; };
            // A live .ts request gets the whole sample file once and the response ends, where a
            // real provider's live .ts is a continuous stream that keeps sending.
            send(ex, 200, type, Files.readAllBytes(f));
        }
    }

    /** /timeshift/U/P/minutes/yyyy-MM-dd:HH-mm/id.ts: served when the start lies in the channel's archive window. */
    private void timeshift(HttpExchange ex, Matcher m) throws IOException {
        Channel c = channel(m.group(5));
        long start;
        try {
            start = LocalDateTime.parse(m.group(4), SHIFT_TIME).atZone(ZONE).toEpochSecond();
        } catch (RuntimeException e) {
            start = -1;
        }
        boolean ok = account(Map.of("username", m.group(1), "password", m.group(2))) != null && c != null
                && Integer.parseInt(m.group(3)) > 0 && start >= 0 && inArchive(c, start, Instant.now().getEpochSecond());
        // The minutes segment only has to be above zero and is otherwise ignored, so every
        // accepted catch-up request gets the same sample file, where a real provider sends the
        // archived recording of that channel from that start for that length.
        if (ok) send(ex, 200, "video/mp2t", Files.readAllBytes(mediaDir.resolve("sample.ts")));
        else notFound(ex);
    }

    // ---- helpers ----

    /** A mono 16-bit 8 kHz WAV of the given seconds: a quiet 440 Hz tone. */
    private static byte[] wav(int seconds) {
        int rate = 8000, n = rate * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 2 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (2000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }

    private static String time(long epochSec) { return EPG_TIME.format(Instant.ofEpochSecond(epochSec).atZone(ZONE)); }

    private static String hms(int minutes) { return String.format("%02d:%02d:00", minutes / 60, minutes % 60); }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void json(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map<?, ?> map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                sb.append(sep);
                json(sb, e.getKey().toString());
                sb.append(':');
                json(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof Collection<?> list) {
            sb.append('[');
            String sep = "";
            for (Object o : list) {
                sb.append(sep);
                json(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char ch : v.toString().toCharArray()) {
                switch (ch) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    default -> sb.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
                }
            }
            sb.append('"');
        }
    }

    private static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        StringBuilder sb = new StringBuilder();
        json(sb, body);
        send(ex, code, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
