package encoding;

/**
 * Stand-in for the data transport's payload Encoding (a named wire format).
 */
public final class PayloadEncoding {
    public final String name;

    public PayloadEncoding(String name) {
        this.name = name;
    }
}
