/*
 * Holds the product keys fetched from a BMC and answers whether they activate the software. Keys
 * with a zero expiration date are rewritten to NEVER_EXPIRED_DATE at construction, and such keys
 * skip all later checks. Other keys are judged against the BMC date and, when MAC addresses are
 * set, against secret data derived for each MAC. isActivated, hasSpecifiedKeyActivated and
 * getInvalidKeyState all build on those two checks. The static fromJson methods parse a single key
 * with a Gson set up for SWIDInterface fields.
 */
package com.velvera.ssm.ipmi.productkey;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.Result;
import com.velvera.swproductkey.OOBKey;
import com.velvera.swproductkey.ProductKey;
import com.velvera.swproductkey.SWIDEnum;
import com.velvera.swproductkey.SWIDInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.b;

public class ProductKeyResult extends Result {
    private static final long serialVersionUID = 1L;

    private List<ProductKey> productKeys;
    /**
     * Keeps insertion order and drops duplicates. It stays empty unless setMACs is called, and
     * while empty no key is judged invalid.
     */
    private Set<String> macs = new LinkedHashSet<>();
    private Date bmcDate;

    private static final String EXPIRED = "Expired";
    private static final String INVALID = "Invalid";
    /**
     * When true, the result counts as activated whatever the keys say, and getProductKeys appends
     * a synthetic OOB key.
     */
    private boolean hasOOBKey = false;

    /**
     * Never expired means an expiration date that is so far away it will likely never get there.
     */
    static final Date NEVER_EXPIRED_DATE = new Date (92496038400000L);

    private static final JsonDeserializer<SWIDInterface> valueDeser = new SwidInterfaceDeserializer();

    /**
     * Registered as a hierarchy adapter, so any field typed SWIDInterface or one of its subtypes
     * goes through SwidInterfaceDeserializer.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(SWIDInterface.class, valueDeser)
            .create();

    public ProductKeyResult(Exception e) {
        this(false, new ArrayList<>());
        addException(e);
    }

    public ProductKeyResult(boolean hasOOBKey) {
        this(hasOOBKey, new ArrayList<ProductKey>());
    }

    public ProductKeyResult(boolean hasOOBKey, List<ProductKey> list) {
        // The list is copied but the ProductKey objects are not, so the expiration rewrite below
        // also changes the caller's keys. A null list becomes an immutable empty list.
        productKeys = list == null ? Collections.<ProductKey>emptyList() : new ArrayList<>(list);
        for (ProductKey key : productKeys) {
            if (key.getExpirationDate().getTime() == 0) {
                key.setExpirationDate(NEVER_EXPIRED_DATE);
            }
        }
        this.hasOOBKey = hasOOBKey;
    }

    public ProductKeyResult(boolean oobKey, ProductKeyResult result) {
        this(oobKey, result.productKeys);
        // The MAC set is shared with the source result, not copied, so later setMACs calls on
        // either result affect both.
        this.macs = result.macs;
        this.bmcDate = result.bmcDate;
    }

    public boolean hasOOBKey() {
        return this.hasOOBKey;
    }

    public boolean hasSpecifiedKeyActivated(SWIDEnum swide) {
        for (ProductKey key : productKeys) {
            if (key.getSWID() == swide.getID() && isValidAndNonExpired(key)) {
                return true;
            }
        }
        return false;
    }

    public boolean isActivated() {
        if (hasOOBKey) {
            return true;
        }
        for (ProductKey key : productKeys) {
            // Only whole-product keys count here, SWID_ALL or SWID_SUM; a valid key for any other
            // SWID leaves the result not activated.
            if ((key.getSWID() == SWIDEnum.SWID_ALL.getID() || key.getSWID() == SWIDEnum.SWID_SUM.getID())
                    && isValidAndNonExpired(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Never-expiring keys are dropped first. Each remaining key yields a one-entry map from its
     * software name to Expired or Invalid. Expiry is tested first, so a key that fails both checks
     * reports Expired. Keys that pass both checks give empty maps, which are dropped. For keys A
     * (expired) and B (valid), the result is [{A=Expired}].
     */
    public List<Map<String, String>> getInvalidKeyState() {
        return productKeys
                .stream()
                .filter(key -> {
                    if (!key.getExpirationDate().equals(NEVER_EXPIRED_DATE)){
                        return true;
                    }
                    return false;
                })
                .map(key -> {
                    Map<String, String> map = new HashMap<>();
                    if (isExpired(key)) {
                        map.put(key.getSWName(), EXPIRED);
                    } else if (isInvalide(key)) {
                        map.put(key.getSWName(), INVALID);
                    }
                    return map;
                })
                .filter( m -> {
                    if (m.size() != 0) {
                        return true;
                    }
                    return false;
                })
                .collect(Collectors.toList());
    }

    public List<ProductKey> getProductKeys() {
        List<ProductKey> list = new ArrayList<ProductKey>(productKeys);
        // The OOB key is built fresh on each call and placed last; the stored list itself never
        // contains it.
        if (hasOOBKey) {
            ProductKey oobKey = new ProductKey();
            oobKey.setSWID(OOBKey.get());
            oobKey.setExpirationDate(NEVER_EXPIRED_DATE);
            list.add(oobKey);
        }
        return list;
    }

    private boolean isExpired(ProductKey key) {
        Date bmcDate = getBmcDate();
        // The comparison is strict, so a BMC date equal to the expiration time still counts as not
        // expired.
        if (bmcDate.getTime() > key.getExpirationDate().getTime()) {
            return true;
        }
        return false;
    }

    private boolean isInvalide(ProductKey key) {
        // With no MACs, or no secret data, the key cannot be checked and is treated as valid.
        if (macs.size() == 0) {
            return false;
        }

        byte[] secretData = key.getSecretData();
        if (secretData == null || secretData.length == 0) {
            return false;
        }

        Predicate<byte[]> pred = (rawSecretData) -> {
            if (secretData.length != rawSecretData.length) {
                return false;
            }
            for (int i = 0; i < secretData.length; i++) {
                if (secretData[i] != rawSecretData[i]) {
                    return false;
                }
            }
            return true;
        };

        // The key is valid as soon as one MAC makes b.a return bytes equal to the stored secret
        // data. A MAC whose call throws is skipped, and the key is invalid only when no MAC
        // matches.
        for (String mac : macs) {
            try {
                byte[] rawSecretData = b.a(mac, key.getRawSecretData());
                if (pred.test(rawSecretData)) {
                    return false;
                }
            } catch (Exception e) {

            }
        }
        return true;
    }

    private boolean isValidAndNonExpired(ProductKey key) {
        boolean result = true;
        // A never-expiring key counts as valid here without the MAC check.
        if (key.getExpirationDate().equals(NEVER_EXPIRED_DATE)) {
            return result;
        }
        if (isExpired(key) || isInvalide(key)) {
            return false;
        }

        return result;
    }

    public Date getBmcDate() {
        // The first call fixes the date to the current time and later calls reuse it, so all
        // checks on one result share one reference time unless setBmcDate replaces it.
        if (bmcDate == null) {
            bmcDate = new Date();
        }
        return bmcDate;
    }

    public ProductKeyResult setBmcDate(Date date) {
        this.bmcDate = date;
        return this;
    }

    public ProductKeyResult setMACs(String... macs) {
        // Adds to the existing set rather than replacing it, and repeated MACs are ignored.
        Stream.of(macs).forEach(this.macs::add);
        return this;
    }

    public static ProductKey fromJson(String string) {
        JsonParser parser = new JsonParser();
        JsonElement el =  parser.parse(string);
        return fromJson(el);
    }

    public static ProductKey fromJson(JsonElement element) {
        ProductKey key =  gson.fromJson(element, ProductKey.class);
        return key;
    }
}
