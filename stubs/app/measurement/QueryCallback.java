package measurement;

import java.util.Map;

/**
 * Stand-in for the measurement SDK's network response callback (Firebase / GMS measurement is not
 * served).
 */
public interface QueryCallback {
    void onResponse(String url, int status, Throwable error, byte[] body, Map headers);
}
