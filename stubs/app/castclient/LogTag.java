package castclient;

import java.util.Locale;

/**
 * Stand-in for the Cast SDK's logger (not served): a log tag and message formatting.
 */
public final class LogTag {
    public final String tag;

    public LogTag(String tag) {
        this.tag = tag;
    }

    public String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(Locale.ROOT, message, args);
    }
}
