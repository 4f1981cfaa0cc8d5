package utils;

/**
 * Stand-in for the AppSet client that falls back to a second client (play-services-appset is not
 * served): client is that second client.
 */
public class AppSetHolder {
    public Object client;
}
