package appsetapi;

/**
 * Stand-in for play-services-appset's AppSetIdInfo (not served): the id and its scope.
 */
public final class AppSetIdInfo {
    public final String id;
    public final int scope;

    public AppSetIdInfo(String id, int scope) {
        this.id = id;
        this.scope = scope;
    }
}
