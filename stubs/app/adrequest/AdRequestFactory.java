package adrequest;

import android.os.Bundle;

import suppliers.ValueSupplier;

/**
 * Stand-in for a Mobile Ads SDK internal request factory (the SDK is not served). Ads never load
 * here, so a request's result is always empty.
 */
public class AdRequestFactory {
    public Object source;

    /**
     * Ignores all nine arguments, from which the SDK builds requests.
     */
    public Request createRequest(Object source, Object adUnit, String format, Object adSize, Object listener, int count,
            Object options, Bundle extras, Object callback) {
        return new Request();
    }

    /** A request whose result holds no ad. */
    public static class Request {
        public final ValueSupplier result = new ValueSupplier() {
            @Override
            public Object get() {
                return null;
            }
        };
    }
}
