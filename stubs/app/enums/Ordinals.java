package enums;

/**
 * Stand-in for R8's unboxed-enum helper: an unboxed enum value is its ordinal + 1.
 */
public final class Ordinals {
    private Ordinals() {
    }

    public static int of(int unboxed) {
        return unboxed - 1;
    }
}
