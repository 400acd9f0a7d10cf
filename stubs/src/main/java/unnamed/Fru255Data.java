/*
 * Stand-in for the product key cipher (unnamed.Fru255Data, the encrypted SW FRU 255 record), whose secret is not available: it is a licence
 * check. This stand-in decodes no key and encrypts nothing, so every product key is rejected as
 * invalid by its callers. It makes no key, secret or key store that passes a check.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class Fru255Data {

    /** The original MAC address kept in SW FRU 255; never set by this stand-in. */
    public String mac;

    private Fru255Data() {
    }

    /**
     * Would decrypt SW FRU 255 with the product ID as salt. Always throws, so no original MAC is
     * known.
     */
    public static Fru255Data parse(byte[] productId, byte[] data) throws GeneralSecurityException {
        throw new GeneralSecurityException(KeyCipherUnavailable.MESSAGE);
    }
}
