package netlog;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Stand-in for the Google Mobile Ads SDK's network-log body writer (the SDK is not served).
 */
public interface BodyWriter {
    void writeTo(JsonWriter writer) throws IOException;
}
