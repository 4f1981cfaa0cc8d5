package eventstore;

import android.content.Context;

/**
 * Stand-in for the data transport's event store schema (its SQLite helper); only what
 * MultiTypeHandler passes in. No database is opened.
 */
public class EventDatabaseHelper {
    public static final int SCHEMA_VERSION = 5;

    public final Context context;
    public final String name;
    public final int version;

    public EventDatabaseHelper(Context context, String name, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }
}
