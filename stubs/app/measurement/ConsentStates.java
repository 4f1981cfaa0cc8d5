package measurement;

/**
 * Stand-in for the measurement SDK's consent-state decoder (Firebase / GMS measurement is not
 * served). The stand-in knows no stored states.
 */
public final class ConsentStates {
    private ConsentStates() {
    }

    public static ConsentState fromChar(char c) {
        return ConsentState.UNINITIALIZED;
    }
}
