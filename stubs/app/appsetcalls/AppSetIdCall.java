package appsetcalls;

import app.appset.AppSetIdClient;

/**
 * Stand-in for play-services-appset's remote call that asks the AppSet service for the id (not
 * served). Play services is absent here, so the call is never run.
 */
public final class AppSetIdCall {
    public final AppSetIdClient client;

    public AppSetIdCall(AppSetIdClient client) {
        this.client = client;
    }
}
