package crypto;

import java.security.GeneralSecurityException;

/**
 * Stand-in for Tink's EngineFactory.Policy (private in the served tink-android 1.8.0): gets a JCE
 * engine by algorithm name.
 */
public interface EngineFactory {
    Object getInstance(String algorithm) throws GeneralSecurityException;
}
