/*
 * Stand-in for the product key cipher (unnamed.KeyEncoder), whose secret is not available: it is a licence
 * check. This stand-in decodes no key and encrypts nothing, so every product key is rejected as
 * invalid by its callers. It makes no key, secret or key store that passes a check.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class KeyEncoder {

    private KeyEncoder() {
    }

    /**
     * Would encrypt a serialized product key (after its unencrypted blocks) with the MAC as salt
     * and return it Base64-encoded. Always throws.
     */
    public static String encode(int numOfUnencryptedBlock, String mac, byte[] productKey) throws GeneralSecurityException {
        throw new GeneralSecurityException(KeyCipherUnavailable.MESSAGE);
    }
}
