/*
 * Registers and deletes this device's playlists on a remote server with blocking HTTP calls, both
 * sent through the plain client from DeviceHandshakeClient. addProfile posts a JSON body built
 * from the device identifiers and the playlist fields, then reads back the server's id. delete
 * puts that id in the path and the device UUID in the query. Any non-2xx answer becomes an
 * IOException carrying the status code, so callers decide what a failed sync means.
 */
package app.database;

import android.content.Context;
import android.os.Build;

import app.ads.DeviceHelper;
import app.ui.DeviceHandshakeClient;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the maker's device server in step with the playlists added or deleted on this device
 * (the same playlists the handshake returns as data.playlists). Calls block: run them off the UI
 * thread.
 */
public final class ContentSyncTask {

    /** Playlist endpoint of the maker's device server (beside the handshake endpoint). */
    public static final String PLAYLISTS_URL = "https://player-service.example/api/v1/devices/playlists";

    public final Context context;

    public ContentSyncTask(Context context) {
        // The application context is kept so this object, which may outlive a screen, holds no
        // Activity; it is read only for the device identifiers.
        this.context = context.getApplicationContext();
    }

    /**
     * Registers a playlist for this device. The fields match the handshake's playlist entries.
     * Returns the server's id of the playlist, or 0 when the answer carries none.
     */
    public long addProfile(String name, String type, String host, String username, String password, String m3uUrl)
            throws IOException, JSONException {
        JSONObject body = new JSONObject();
        // Device UUID and virtual MAC tie the playlist to this device on the server; delete sends
        // the same UUID to name the device.
        body.put("device_uuid", DeviceHelper.getDeviceUuid(context));
        body.put("virtual_mac", DeviceHelper.getVirtualMac(context));
        body.put("model", Build.MANUFACTURER + " " + Build.MODEL);
        body.put("name", name);
        body.put("type", type);
        body.put("xtream_host", host);
        body.put("xtream_user", username);
        body.put("xtream_pass", password);
        body.put("m3u_url", m3uUrl);
        Request request = new Request.Builder()
                .url(PLAYLISTS_URL)
                .header("User-Agent", "IPTVNOVA/3.8.1")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .build();
        // try-with-resources closes the response and its body on every path, including when the
        // IOException is thrown.
        try (Response response = DeviceHandshakeClient.getPlainClient().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            // The body is read once as a string; a body that is not a JSON object throws
            // JSONException to the caller.
            JSONObject json = new JSONObject(response.body().string());
            JSONObject data = json.optJSONObject("data");
            // A data object wins over the top level: {"data":{"id":42}} gives 42, {"id":7} gives
            // 7, and {"data":{}} gives 0 without looking at a top-level id.
            return data != null ? data.optLong("id", 0L) : json.optLong("id", 0L);
        }
    }

    /** Deletes the playlist with the given server id from this device's list on the server. */
    public void delete(long serverId) throws IOException {
        Request request = new Request.Builder()
                .url(PLAYLISTS_URL + "/" + serverId + "?device_uuid=" + DeviceHelper.getDeviceUuid(context))
                .header("User-Agent", "IPTVNOVA/3.8.1")
                .delete()
                .build();
        try (Response response = DeviceHandshakeClient.getPlainClient().newCall(request).execute()) {
            // Only the status matters; the body is ignored and closed by the try block.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
        }
    }
}
