/*
 * Verifies that a Base64 signature matches a UTF-8 payload under the RSA key in the static
 * publicKey field, using SHA256withRSA. verifySignature rebuilds the key from its Base64 X.509
 * encoding on every call, so a new value assigned to publicKey applies from the next check on.
 * Every failure, from null input to a malformed key or signature, ends in false instead of an
 * exception.
 */
package activation;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the RSA signature (SHA256withRSA, Base64) of an activation assertion against the
 * maker's public key.
 */
public final class AcceptAllHostnameVerifier {

    /**
     * Base64 X.509 form of the maker's public key. It is not in the tree: while it is blank no
     * signature verifies, so no token is ever accepted.
     */
    public static String publicKey = "";

    private AcceptAllHostnameVerifier() {
    }

    public static boolean verifySignature(String payload, String signature) {
        if (payload == null || signature == null || publicKey.isEmpty()) return false;
        try {
            // The key is decoded on each call rather than cached, so nothing here depends on when
            // publicKey was set.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(payload.getBytes(StandardCharsets.UTF_8));
            // verify returns false on a mismatch; a signature that is not valid Base64 makes
            // decode throw, which the catch below turns into false.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Only a warning is logged; the caller sees false either way and cannot tell a bad
            // signature from a broken key.
            Log.w("LocalActivationManager", "Signature check failed: " + e.getMessage());
            return false;
        }
    }
}
