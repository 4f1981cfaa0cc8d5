package specs;

/**
 * Stand-in for a Play services Api.ClientKey (play-services-base is not served; R8 merged several
 * keys, kind picks one).
 */
public final class SpecFactory {
    public final int kind;

    public SpecFactory(int kind) {
        this.kind = kind;
    }
}
