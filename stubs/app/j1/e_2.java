package j1;

/**
 * Stand-in for the Play services data transport's SQLiteEventStore.Function (the transport runtime
 * is not served): a step run against the event store's database.
 */
public interface e_2 {
    Object apply(Object database);
}
