package castrequests;

import castclient.LogTag;

/**
 * Stand-in for the Cast SDK's request helpers (not served).
 */
public final class ResultUtil {
    public static final LogTag LOG = new LogTag("RemoteMediaClient");

    private ResultUtil() {
    }
}
