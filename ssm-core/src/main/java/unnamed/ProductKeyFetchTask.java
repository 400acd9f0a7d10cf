/*
 * Reads the stored product keys from the BMC on the owner's executor: it probes key slots for a
 * software ID, then fetches, decrypts and parses each occupied slot. Alongside the returned list
 * it leaves the BMC MAC addresses, the SEL time and the collected exceptions in its fields, which
 * the owner reads after the future ends. Failures are gathered in exceptions instead of thrown, so
 * one bad slot does not discard the keys read from the others.
 */
package unnamed;

import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.swproductkey.AESTool;
import com.velvera.swproductkey.ProductKey;
import com.velvera.swproductkey.ProductKeyActivation;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

final class ProductKeyFetchTask implements Callable {
    private SsmProductKeyTool owner;
    private String[] macs;
    Date bmcDate;
    List<Exception> exceptions = new ArrayList<>();

    /**
     * Returns an empty array instead of null when no slot was occupied or the fetch has not
     * reached the MAC step.
     */
    public final String[] getMacs() {
        if (this.macs == null) {
            return new String[0];
        }
        return this.macs;
    }

    public ProductKeyFetchTask(SsmProductKeyTool owner) {
        this.owner = owner;
    }

    private List<ProductKey> fetchProductKeys()
            throws Exception {
        List retKeys = new ArrayList();
        try {
            long t1 = System.currentTimeMillis();
            SsmProductKeyTool.logger.trace("{} real fetch keys begin", this.owner.ip);
            ProductKeyActivation activation = new ProductKeyActivation(this.owner.ipmi);
            Map keyIdWithSwid = new LinkedHashMap<>();
            // Slots 1 to 254 are probed; a slot whose SWID byte is -1 or 0 is skipped, and the
            // LinkedHashMap keeps the rest in ascending slot order, so keys come back in slot
            // order.
            for (int i = 1; i < 255; i++) {
                byte returnByte = activation.getProductKeySWID(i);
                if ((returnByte != -1) && (returnByte != 0)) {
                    keyIdWithSwid.put(Integer.valueOf(i), Byte.valueOf(returnByte));
                }
            }
            if (keyIdWithSwid.size() > 0) {
                // The BMC MAC serves as the decryption salt and becomes the first entry of macs.
                String salt = activation.getMacAddress();
                keyIdWithSwid.forEach((BiConsumer<Integer, Byte>) (keyId, swid) -> {
                    try {
                        byte[] keyData = activation.getEncryptedProductKey(((keyId)));
                        String keyBase64Str = Base64.getMimeEncoder().encodeToString(keyData);

                        // The raw slot data is Base64-encoded only because AESTool takes Base64
                        // text; it decodes it again and decrypts it with the MAC as salt.
                        byte[] rawEncData = AESTool.getBase64DecodeAndDecrypted(ProductKey.getNumOfUnencryptBlock(), salt, keyBase64Str);
                        ProductKey key = ProductKey.parseByteArray(rawEncData);
                        retKeys.add(key);
                    } catch (Exception e) {
                        this.exceptions.add(e);
                        SsmProductKeyTool.logger.error("[{}] Get product key failed", this.owner.ip, e);
                    }
                });

                // The original MAC is added only if it differs, so macs holds one or two entries;
                // with no occupied slot macs stays null and bmcDate stays null.
                List<String> macs = new ArrayList<>();
                macs.add(salt);
                String original = activation.getOriginalMac();
                if (!salt.equals(original)) {
                    macs.add(original);
                }
                this.macs = macs.toArray(new String[0]);
                // A failure to read the SEL time is only logged and is not added to exceptions, so
                // the keys still count as fetched.
                try {
                    this.bmcDate = this.owner.ipmi.getSELTime();
                } catch (Exception e) {
                    SsmProductKeyTool.logger.warn("{}Fetch bmc time failed", LoggerUtil.getLogPrefix(owner.ipmi.getBmcInterfaceConfig()), e);
                }
            }
            SsmProductKeyTool.logger.trace("{} real fetch keys end: {}ms", this.owner.ip, System.currentTimeMillis() - t1);
        } catch (Exception e) {
            this.exceptions.add(e);
            SsmProductKeyTool.logger.error("FetchProductKeyJob failed.", e);
        }
        return retKeys;
    }

    @Override
    public final Object call() throws Exception {
        return fetchProductKeys();
    }
}
