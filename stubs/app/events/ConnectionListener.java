package events;

import android.os.Bundle;

/**
 * Stand-in for the measurement SDK's event listener (Firebase / GMS measurement is not served).
 */
public interface ConnectionListener {
    void onEvent(String origin, String name, Bundle params);
}
