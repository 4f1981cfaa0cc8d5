package castclient;

import android.content.Context;

import apicall.ApiCallBuilder;

import apis.ApiDescriptor;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' GoogleApi, the API client of the Cast SDK and of
 * play-services-appset (neither is served). No Play services is present, so a call is never made.
 */
public class ApiClient {
    public ApiClient() {
    }

    public ApiClient(Context context, ApiDescriptor api, Object options, Object settings) {
    }

    /**
     * Throws on every call; GoogleApi returns a Task for it.
     */
    public Task doCall(int method, ApiCallBuilder call) {
        throw new IllegalStateException("Play services is not available in this build");
    }
}
