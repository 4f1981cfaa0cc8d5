/*
 * Synchronises one M3U playlist into the local database. sync downloads the text, hashes it and
 * compares the hash with the stored playlist row for that URL. When the text has changed, parse
 * turns it into channels through parseExtinf and the normalisers, the playlist row is inserted or
 * updated, and its channels are replaced in one call. Everything runs on the caller's thread with
 * blocking network I/O, so it must not be called on the Android main thread.
 */
package app.data.playlist;

import android.content.Context;

import com.zallavo.iptvnova.data.github.GithubIptvDatabase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.DeviceHandshakeClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a public M3U playlist and stores it in the free TV database (github_playlists and
 * github_channels). A list whose text has not changed since the last sync is not rewritten.
 */
public final class PlaylistSync {
    /** Set while a sync runs; only one sync runs at a time. */
    public static final AtomicBoolean running = new AtomicBoolean(false);

    /** Category given to channels whose group-title is missing or blank. */
    public static final String DEFAULT_CATEGORY = "Undefined";

    /**
     * Captures name="value" attribute pairs; the value may contain commas or spaces but no double
     * quote.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Za-z0-9_-]+)=\"([^\"]*)\"");

    public final Context context;

    public PlaylistSync(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Outcome of one sync. */
    public static final class Result {
        public final PlaylistEntity playlist;
        /** False when the downloaded text matched the stored hash and nothing was rewritten. */
        public final boolean changed;

        Result(PlaylistEntity playlist, boolean changed) {
            this.playlist = playlist;
            this.changed = changed;
        }
    }

    /**
     * Downloads url, then stores the playlist under name and replaces its channels. Throws
     * IllegalArgumentException for a URL OkHttp cannot use, IOException for a failed download.
     */
    public Result sync(String name, String url) throws IOException {
        String body = download(url);
        String hash = sha256(body);
        PlaylistDao dao = GithubIptvDatabase.getInstance(context).getDao();
        // Playlists are looked up by URL, so name only matters when a new row is created.
        PlaylistEntity playlist = dao.getByUrl(url);
        long now = System.currentTimeMillis();
        // Matching hash: only the refresh time is written, and the channel rows, favourite flags
        // included, stay untouched.
        if (playlist != null && hash.equals(playlist.playlistHash)) {
            playlist.lastRefreshAt = now;
            dao.update(playlist);
            return new Result(playlist, false);
        }
        ArrayList<Channel2> channels = parse(body, now);
        if (playlist == null) {
            playlist = new PlaylistEntity(name, url);
        }
        playlist.playlistHash = hash;
        playlist.channelCount = channels.size();
        playlist.lastUpdatedAt = now;
        playlist.lastRefreshAt = now;
        // A stored row has a positive id and is updated; a new one is inserted and takes the
        // generated id.
        if (playlist.id > 0) {
            dao.update(playlist);
        } else {
            playlist.id = dao.insert(playlist);
        }
        // Channel playlist ids are set only after the insert, because a new playlist has no id
        // before it.
        for (Channel2 channel : channels) {
            channel.playlistId = playlist.id;
        }
        PlaylistDao.replaceChannels(dao, playlist.id, channels);
        return new Result(playlist, true);
    }

    /** GET url and return the body text; a non-2xx answer is an IOException naming the code. */
    public static String download(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and with it the connection, even when the status
        // check throws.
        try (Response response = DeviceHandshakeClient.getSslClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    /**
     * Reads an M3U text: each #EXTINF line gives the attributes (tvg-id, tvg-name, tvg-logo,
     * group-title, tvg-language, tvg-country) and the title after the first comma outside quotes;
     * the next line that is neither blank nor a comment is its stream URL. Other # lines are
     * skipped. A URL with no #EXTINF before it becomes a channel named after the URL.
     */
    public static ArrayList<Channel2> parse(String body, long now) {
        ArrayList<Channel2> channels = new ArrayList<>();
        Channel2 pending = null;
        // Splits on \r\n, \n or a lone \r, so line endings from any platform read the same.
        for (String rawLine : body.split("\r?\n|\r")) {
            String line = rawLine.trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("#EXTINF")) {
                // A second #EXTINF before any URL replaces the first, which is dropped; an #EXTINF
                // at the end with no URL after it is dropped too.
                pending = parseExtinf(line);
                continue;
            }
            if (line.startsWith("#")) continue;
            Channel2 channel = pending != null ? pending : new Channel2();
            pending = null;
            if (channel.name == null || channel.name.isEmpty()) {
                // Falls back to the URL when neither a title nor a tvg-name was found.
                channel.name = line;
            }
            channel.streamUrl = line;
            // Lines without a scheme separator are still stored, only flagged unplayable.
            channel.isPlayable = line.contains("://");
            channel.normalizedName = normalizeName(channel.name);
            channel.normalizedCategory = normalizeCategory(channel.groupTitle);
            channel.lastUpdatedAt = now;
            channels.add(channel);
        }
        return channels;
    }

    /** The channel described by one #EXTINF line, without its URL. */
    public static Channel2 parseExtinf(String line) {
        Channel2 channel = new Channel2();
        // The title starts after the first comma that is not inside a quoted attribute value.
        int split = -1;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                // Each quote flips the state, so the comma in group-title="A, B" is skipped and
                // the split lands on the comma after the closing quote.
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                split = i;
                break;
            }
        }
        String head = split >= 0 ? line.substring(0, split) : line;
        // With no comma the whole line is the head and the title is empty.
        String title = split >= 0 ? line.substring(split + 1).trim() : "";
        Matcher matcher = ATTRIBUTE.matcher(head);
        while (matcher.find()) {
            String value = matcher.group(2).trim();
            // Empty values are skipped, so they never overwrite a value set by an earlier copy of
            // the same attribute; a later non-empty copy does overwrite it.
            if (value.isEmpty()) continue;
            // Keys are matched case-insensitively: TVG-LOGO sets logoUrl just as tvg-logo does.
            switch (matcher.group(1).toLowerCase(Locale.ROOT)) {
                case "tvg-id": channel.tvgId = value; break;
                case "tvg-name": channel.tvgName = value; break;
                case "tvg-logo": channel.logoUrl = value; break;
                case "group-title": channel.groupTitle = value; break;
                case "tvg-language": channel.language = value; break;
                case "tvg-country": channel.country = value; break;
                default: break;
            }
        }
        // tvgName may be null here too; parse then uses the URL as the name.
        channel.name = !title.isEmpty() ? title : channel.tvgName;
        return channel;
    }

    /**
     * Search form of a channel name: accents removed, lower case, runs of spaces made one. A null
     * name gives "".
     */
    public static String normalizeName(String name) {
        if (name == null) return "";
        // NFD splits accented letters into a base letter and combining marks, which \p{M} removes:
        // "Café  Noir" becomes "cafe noir".
        String plain = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return plain.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim();
    }

    /**
     * Category of a channel: the first of the ';'-separated group-title values, spaces tidied and
     * the first letter upper case ("news;General" gives "News"). Missing or blank gives
     * DEFAULT_CATEGORY.
     */
    public static String normalizeCategory(String groupTitle) {
        if (groupTitle == null) return DEFAULT_CATEGORY;
        String first = groupTitle.split(";")[0].replaceAll("\\s+", " ").trim();
        if (first.isEmpty()) return DEFAULT_CATEGORY;
        // Only the first character is raised and the rest keeps its case, so "sPORTS" gives
        // "SPORTS".
        return first.substring(0, 1).toUpperCase(Locale.ROOT) + first.substring(1);
    }

    /** Hex SHA-256 of the text's UTF-8 bytes. */
    public static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x on a byte prints its unsigned two-digit form, so the 32 digest bytes give
                // 64 hex characters.
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
