/*
 * Static helpers that build ExoPlayer inputs: a data source factory used for playback and a
 * MediaItem for a stream URL. The private constructor keeps the class from being instantiated.
 */
package app.media;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * Shared ExoPlayer sources: an HTTP data source with the given user agent, and media items for
 * stream URLs.
 */
public final class HttpSourceFactory {

    private HttpSourceFactory() {
    }

    /**
     * HTTP(S) data source with the given user agent; redirects between http and https are followed.
     */
    public static DefaultDataSource.Factory createDataSourceFactory(Context context, String userAgent) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true);
        // DefaultDataSource sends http and https URIs to the HTTP factory, so the user agent
        // applies to network streams while local and content URIs are still handled.
        return new DefaultDataSource.Factory(context, httpFactory);
    }

    /**
     * Media item for a stream URL; .m3u8 URLs are marked as HLS. Returns null for a null URL.
     */
    public static MediaItem createMediaItem(String url) {
        if (url == null) {
            return null;
        }
        MediaItem.Builder builder = new MediaItem.Builder().setUri(url);
        // The test is a substring check on the lower-cased URL, so ".../index.M3U8?token=x" is
        // marked HLS too; any other URL is left for ExoPlayer to infer its type.
        if (url.toLowerCase().contains(".m3u8")) {
            builder.setMimeType(MimeTypes.APPLICATION_M3U8);
        }
        return builder.build();
    }
}
