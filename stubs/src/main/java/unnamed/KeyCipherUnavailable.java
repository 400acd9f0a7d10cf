/*
 * Part of the stand-ins for the product key cipher (unnamed.*), whose secret is not available: it
 * is a licence check. Holds their shared message. The stand-ins decode no key and encrypt
 * nothing, so every product key is rejected as invalid by its callers. It makes no key, secret or key store that passes a check.
 */
package unnamed;

final class KeyCipherUnavailable {
    static final String MESSAGE = "The product key cipher is not part of this build; no product key can be decoded or encoded.";

    private KeyCipherUnavailable() {
    }
}
