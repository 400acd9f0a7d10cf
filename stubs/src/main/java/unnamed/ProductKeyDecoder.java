/*
 * Stand-in for the product key cipher (unnamed.ProductKeyDecoder), whose secret is not available: it is a licence
 * check. This stand-in decodes no key and encrypts nothing, so every product key is rejected as
 * invalid by its callers. It makes no key, secret or key store that passes a check.
 */
package unnamed;

import com.velvera.ssm.ipmi.productkey.exception.ProductKeyDecryptException;
import com.velvera.swproductkey.ProductKey;

public final class ProductKeyDecoder {

    private ProductKeyDecoder() {
    }

    /**
     * Would decrypt a Base64 product key with the BMC MAC as salt. Always throws: no key decodes.
     */
    public static ProductKey decode(String mac, String base64Key) {
        throw new ProductKeyDecryptException(new UnsupportedOperationException(KeyCipherUnavailable.MESSAGE), base64Key);
    }
}
