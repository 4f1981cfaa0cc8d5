/*
 * Turns a URL string into an OkHttp request builder, giving null instead of throwing when the URL
 * is missing or invalid; the other three methods are plain aliases.
 */
package app.ads;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Starts an OkHttp request for a server API URL. A URL that does not parse gives null, and the
 * callers then send nothing.
 */
public final class ApiRequestBuilder {
    private ApiRequestBuilder() {
    }

    public static Request.Builder forUrl(String url) {
        // HttpUrl.parse gives null for text it cannot read, so both null input and bad syntax end
        // in a null builder.
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed == null ? null : new Request.Builder().url(parsed);
    }

    public static Request.Builder build(String url) {
        return forUrl(url);
    }

    public static Request.Builder newBuilder(String url) {
        return forUrl(url);
    }

    public static Request.Builder newRequest(String url) {
        return forUrl(url);
    }
}
