package overlay;

import java.util.Map;

/**
 * Stand-in for the Google Mobile Ads SDK's overlay state (the SDK is not served).
 */
public abstract class OverlayController {
    public String currentId;
    public Object currentData;
    public boolean active;

    public abstract void notifyEvent(String name, Map params);
}
