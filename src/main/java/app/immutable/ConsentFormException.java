/*
 * Wraps an integer error code and a message, with an optional IOException cause, and turns itself
 * into a FormError after logging a warning.
 */
package app.immutable;

import android.util.Log;

import com.google.android.ump.FormError;

import java.io.IOException;

/**
 * An exception carrying an error code.
 */
public final class ConsentFormException extends Exception {
    /** An integer code describing the error that occurred. */
    public final int code;

    public ConsentFormException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Logs the message, adding the cause's stack trace when there is one, then builds a FormError
     * from the same code and message.
     */
    public final FormError toFormError() {
        if (getCause() == null) {
            Log.w("UserMessagingPlatform", super.getMessage());
        } else {
            Log.w("UserMessagingPlatform", super.getMessage(), getCause());
        }
        return new FormError(code, super.getMessage());
    }
    public ConsentFormException(int code, String message, IOException cause) {
        super(message, cause);
        this.code = code;
    }
}
