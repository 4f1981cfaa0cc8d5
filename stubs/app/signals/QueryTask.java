package signals;

import android.content.Context;

import adconfig.RequestConfig;

import com.google.android.gms.internal.ads.gc;

import query.QueryCallback;

/**
 * Stand-in for the Mobile Ads SDK's background signal query (not served).
 */
public class QueryTask implements Runnable {
    public final Context context;
    public final RequestConfig config;
    public final QueryCallback callback;
    public final int kind;

    public QueryTask(Context context, RequestConfig config, QueryCallback callback, int kind) {
        this.context = context;
        this.config = config;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        new gc(context, 0, config.request).A(callback);
    }
}
