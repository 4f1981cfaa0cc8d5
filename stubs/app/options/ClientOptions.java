// Stand-in for Google Play services' client sign-in options (ClientSettings' default options); no registry serves play-services.
package options;

public final class ClientOptions {
    public static final ClientOptions DEFAULT = new ClientOptions();

    private ClientOptions() {
    }
}
