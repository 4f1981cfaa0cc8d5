// Stand-in for the UMP consent SDK's consent form loader; no registry serves the SDK.
package app.immutable;

import android.app.Application;

import adapters.DaoConfig;

public final class ServerResponse {
    public final Application application;
    public final ServerClient client;
    public final ServerCache cache;
    public final ServerOptions options;
    public final DaoConfig config;

    public ServerResponse(Application application, ServerClient client, ServerCache cache, ServerOptions options, DaoConfig config) {
        this.application = application;
        this.client = client;
        this.cache = cache;
        this.options = options;
        this.config = config;
    }
}
