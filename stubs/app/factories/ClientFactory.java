package factories;

/**
 * Stand-in for a Play services Api.AbstractClientBuilder (play-services-base is not served; R8
 * merged several builders, kind picks one). Nothing builds a client here.
 */
public final class ClientFactory {
    public final int kind;

    public ClientFactory(int kind) {
        this.kind = kind;
    }
}
