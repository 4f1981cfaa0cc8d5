package castrequests;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the Cast SDK's media request result (not served): the status, and which result
 * kind it is.
 */
public final class RequestResult {
    public final Status status;
    public final int kind;

    public RequestResult(Status status, int kind) {
        this.status = status;
        this.kind = kind;
    }
}
