package measurement;

import java.util.Map;

/**
 * Stand-in for the measurement SDK's upload result handler (Firebase / GMS measurement is not
 * served).
 */
public interface UploadHandler {
    void handleResponse(String url, int status, Throwable error, byte[] body, Map headers);
}
