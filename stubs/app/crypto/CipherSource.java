package crypto;

import java.security.GeneralSecurityException;

/**
 * Stand-in for Tink's EngineFactory.Policy (package-private in tink-android, so the app cannot
 * implement it): gets a cipher for a transformation.
 */
public interface CipherSource {
    Object getCipher(String transformation) throws GeneralSecurityException;
}
