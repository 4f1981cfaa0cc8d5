package webcompat;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;

import java.lang.reflect.InvocationHandler;

/**
 * Stand-in for the newer WebMessageBoundaryInterface, which adds getMessagePayload (missing from the
 * served webkit 1.4.0 boundary interfaces).
 */
public interface WebMessageBoundaryCompat extends WebMessageBoundaryInterface {
    InvocationHandler getMessagePayload();
}
