package events;

import client.ClientRequest;

/**
 * Callback that receives the ClientRequest when its status is reported.
 */
public interface StatusListener {
    void onStatus(ClientRequest clientRequest);
}
