package app.transport;

/**
 * Stand-in for the Play services data transport's TransportBackend (the transport runtime is not
 * served): a backend registered under a name.
 */
public interface Backend {
}
