package heartbeat;

import java.util.List;

/**
 * Stand-in for Firebase's HeartBeatResult (not served): a user agent and the dates it was used.
 */
public class HeartBeatResult {
    public final String userAgent;
    public final List dates;

    public HeartBeatResult(String userAgent, List dates) {
        this.userAgent = userAgent;
        this.dates = dates;
    }
}
