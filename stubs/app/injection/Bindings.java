package injection;

/**
 * Stand-in for a Play services / Firebase internal holder of the default binding (not served).
 */
public final class Bindings {
    public static final Binding DEFAULT = new Binding();

    private Bindings() {
    }
}
