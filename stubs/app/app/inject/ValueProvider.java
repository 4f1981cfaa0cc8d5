package app.inject;

/** Stand-in for Firebase's inject.Provider (not served): supplies one value. */
public interface ValueProvider {
    Object get();
}
