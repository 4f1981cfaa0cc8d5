package app.events;

/**
 * Stand-in for the Play services data transport's EventInternal (the transport runtime is not
 * served): an event on its way to a backend. No member of it is read.
 */
public class EventPayload {
}
