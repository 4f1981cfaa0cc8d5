package sessions;

import java.util.HashMap;

/**
 * Stand-in for the Mobile Ads SDK's JavaScript session service (not served): open ad sessions by
 * id.
 */
public class SessionService {
    public final HashMap sessions = new HashMap();

    public static void startSession(SessionService service, String sessionId) {
    }
}
