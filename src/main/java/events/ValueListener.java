/*
 * Callback interface handing a ServerResponse to onValue.
 */
package events;

import app.immutable.ServerResponse;

public interface ValueListener {
    void onValue(ServerResponse serverResponse);
}
