package apis;

import factories.ClientFactory;
import specs.SpecFactory;

/**
 * Stand-in for Play services' Api descriptor (play-services-base is not served): the API's name,
 * client builder and client key.
 */
public final class ApiDescriptor {
    public final String name;
    public final SpecFactory clientKey;
    public final ClientFactory clientBuilder;

    /**
     * Takes a null key or builder without the Api's checks.
     */
    public ApiDescriptor(String name, SpecFactory clientKey, ClientFactory clientBuilder) {
        this.name = name;
        this.clientKey = clientKey;
        this.clientBuilder = clientBuilder;
    }
}
