package castclient;

import apicall.ApiCallBuilder;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Cast SDK's Play services API client (the Cast SDK is not served). No Cast
 * service is present, so a call is never made.
 */
public class ApiClient {
    public Task doCall(int method, ApiCallBuilder call) {
        throw new IllegalStateException("Cast is not available in this build");
    }
}
