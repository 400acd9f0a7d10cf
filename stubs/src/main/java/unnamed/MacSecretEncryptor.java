/*
 * Stand-in for the product key cipher (unnamed.MacSecretEncryptor), whose secret is not available: it is a licence
 * check. This stand-in decodes no key and encrypts nothing, so every product key is rejected as
 * invalid by its callers. It makes no key, secret or key store that passes a check.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class MacSecretEncryptor {

    private MacSecretEncryptor() {
    }

    /**
     * Would derive a key's MAC-bound secret data from its raw secret. Always throws, so a key
     * checked against it never matches.
     */
    public static byte[] encryptSecretData(String mac, String rawSecretData) throws GeneralSecurityException {
        throw new GeneralSecurityException(KeyCipherUnavailable.MESSAGE);
    }
}
