package callbacks;

import androidx.webkit.internal.JavaScriptReplyProxyImpl;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

import java.util.concurrent.Callable;

/**
 * Stand-in for the androidx.webkit peer factory lambda that ActionDispatcher's copied web message
 * listener passes to getOrCreatePeer. Kind 1: a JavaScriptReplyProxyImpl over the boundary object.
 */
public final class TaskListener implements Callable<Object> {
    public final Object target;
    public final int kind;

    public TaskListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object call() {
        return new JavaScriptReplyProxyImpl((JsReplyProxyBoundaryInterface) target);
    }
}
