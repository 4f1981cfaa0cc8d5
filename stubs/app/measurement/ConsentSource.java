package measurement;

/**
 * Stand-in for Google Analytics for Firebase's internal consent source (not served); code is the
 * character written for it in the consent string.
 */
public enum ConsentSource {
    UNSET('0'),
    MANIFEST('3'),
    INITIALIZATION('4'),
    API('5'),
    TCF('7');

    public final char code;

    ConsentSource(char code) {
        this.code = code;
    }
}
