package measurement;

/**
 * Stand-in for the measurement SDK's log-level switch map (Firebase / GMS measurement is not
 * served): level ordinal -> case (1 debug, 2 error, 3 warning, 4 verbose, 5 info).
 */
public final class LogLevels {
    public static final int[] SWITCH_MAP = {1, 2, 3, 4, 5};

    private LogLevels() {
    }
}
