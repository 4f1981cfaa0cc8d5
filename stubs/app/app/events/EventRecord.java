package app.events;

/**
 * Stand-in for the Play services data transport's TransportContext (the transport runtime is not
 * served), with only the member app.work.TaskRunner's copy of its scheduler reads: the name of the
 * backend an event goes to.
 */
public class EventRecord {
    public String backendName;
}
