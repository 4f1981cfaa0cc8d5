package listeners;

import android.net.Uri;

/**
 * Stand-in for the link-URI setter of androidx.core's ContentInfoCompat builder (package-private
 * in androidx.core).
 */
public interface UriBuilderSink {
    void setUri(Uri uri);
}
