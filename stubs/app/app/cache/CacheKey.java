package app.cache;

/**
 * Stand-in for the Play services data transport's TransportScheduleCallback (the transport runtime
 * is not served); app.work.TaskRunner's scheduler copy only takes it in its constructor.
 */
public interface CacheKey {
}
