package events;

import client.ClientRequest;

/**
 * Callback that receives the ClientRequest when its event is delivered.
 */
public interface ResultListener {
    void onEvent(ClientRequest clientRequest);
}
