package events;

import client.ClientRequest;

/**
 * Callback that receives the ClientRequest that ended in an error.
 */
public interface ErrorListener {
    void onError(ClientRequest clientRequest);
}
