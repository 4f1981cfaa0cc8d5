package measurement;

/**
 * Stand-in for a measurement SDK state listener (Firebase / GMS measurement is not served).
 */
public interface SessionCallback {
    void onStateChanged(int state);

    void onScrolled(int index, float offset);
}
