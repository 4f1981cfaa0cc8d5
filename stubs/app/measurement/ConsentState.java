package measurement;

/**
 * Stand-in for the measurement SDK's consent state (Firebase / GMS measurement is not served).
 */
public enum ConsentState {
    UNINITIALIZED
}
