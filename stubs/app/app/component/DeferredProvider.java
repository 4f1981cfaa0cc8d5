package app.component;

import app.inject.ValueProvider;

/**
 * Stand-in for Firebase components' OptionalProvider (not served): a provider whose real delegate
 * arrives later, with the handler waiting for it. Only the members MovieTask case 1 uses.
 */
public final class DeferredProvider implements ValueProvider {
    /** The delegate until the real one is provided: it provides nothing. */
    public static final ValueProvider EMPTY = () -> null;

    public Object handler;
    public volatile ValueProvider delegate = EMPTY;

    @Override
    public Object get() {
        return delegate.get();
    }
}
