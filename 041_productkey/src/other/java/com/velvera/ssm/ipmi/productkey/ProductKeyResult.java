package com.velvera.ssm.ipmi.productkey;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.swproductkey.OOBKey;
import com.velvera.swproductkey.ProductKey;
import com.velvera.swproductkey.SWIDEnum;
import com.velvera.swproductkey.SWIDImpl;
import com.velvera.swproductkey.SWIDInterface;

import java.io.IOException;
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

import unnamed.MacSecretEncryptor;

/**
 * Product key result which contains some litter data for product key checking.
 */
public class ProductKeyResult extends Result {
    private static final long serialVersionUID = 1L;

    /** Keys having SWID and licenseID(s).*/
    private List<ProductKey> productKeys;

    /** Set of MACs of a BMC */
    private Set<String> macs = new LinkedHashSet<>();

    /** BMC system date */
    private Date bmcDate;

    private final static String EXPIRED = "Expired";
    private final static String INVALID = "Invalid";
    private boolean hasOOBKey = false;

    /** Type reference used to read an SWID object. */
    final static TypeReference<SWIDImpl> swIDType = new TypeReference<>() {
    };

    /** Expiration date given to keys that never expire. */
    final static Date NEVER_EXPIRED_DATE = new Date(92496038400000L);

    /** Deserializer for SWID interface since jackson cannot parse interface implicitly. */
    private static final JsonDeserializer<SWIDInterface> valueDeser = new JsonDeserializer<>() {
        @Override
        public SWIDInterface deserialize(JsonParser p, DeserializationContext ctx)
                throws IOException {

            // If the token is a 'START_OBJECT', should use pojo explicitly.
            if (JsonToken.START_OBJECT == p.currentToken()) {
                return p.getCodec().readValue(p, swIDType);
            } else {
                return p.getCodec().readValue(p, SWIDEnum.class);
            }
        }
    };

    static ObjectMapper mapper = JacksonUtil.createMapper(new SimpleModule().addDeserializer(SWIDInterface.class, valueDeser));

    /**
     * Constructor with exception.
     * 
     * @param e
     */
    public ProductKeyResult(Exception e) {
        this(false, new ArrayList<>());
        addException(e);
    }

    /**
     * Constructor without product keys.
     * 
     * @param hasOOBKey
     */
    public ProductKeyResult(boolean hasOOBKey) {
        this(hasOOBKey, new ArrayList<>());
    }

    /**
     * Constructor contains productKeys.
     * 
     * @param hasOOBKey
     * 
     * @param productKeys
     *            the product key's list.
     */
    public ProductKeyResult(boolean hasOOBKey, List<ProductKey> productKeys) {

        if (productKeys == null) {

            this.productKeys = Collections.emptyList();
        } else {
            this.productKeys = new ArrayList<>(productKeys);
        }

        for (ProductKey key : this.productKeys) {
            // A zero expiration date means the key never expires.
            if (key.getExpirationDate().getTime() == 0) {
                key.setExpirationDate(NEVER_EXPIRED_DATE);
            }
        }
        this.hasOOBKey = hasOOBKey;

    }

    /**
     * Constructor copying keys, MACs and BMC date from another result.
     * 
     * @param hasOOBKey
     * 
     * @param result
     *            the result to copy from.
     */
    public ProductKeyResult(boolean hasOOBKey, ProductKeyResult result) {
        this(hasOOBKey, result.productKeys);
        this.macs = result.macs;
        this.bmcDate = result.bmcDate;
    }

    /**
     * Check the hasOOB key flag.
     * 
     * @return has OOB key or not.
     */
    public boolean hasOOBKey() {
        return this.hasOOBKey;
    }
    
    /**
     * Check the corresponding product key is exist and valid
     * 
     * @param swid
     *            the SWID to be checked
     * @return true if the SWID is exist/valid in the result, false otherwise
     */
    public boolean hasValidLicenseWithSWID(SWIDEnum swid) {

        if (this.productKeys == null || swid == null) {
            return false;
        }

        return productKeys.stream()
                    .filter(key -> {
                        if (key.getSWID() != swid.getID()) {
                            return false;
                        }
                        return true;
                    })
                    .anyMatch(this::isValidAndNonExpired);
    }

    /**
     * Determine whether there is activated key.
     * 
     * @return yes (have key), no.
     */
    public boolean isActivated() {

        return hasValidLicenseWithSWID(SWIDEnum.SWID_ALL);
    }

    /**
     * Return this product key state. Keys that are valid and not expired are left out.
     * 
     * @return result list each element in list has the invalid state. expired -> {Expired} invalid ->
     *         {Invalid}. The list is empty if no key is expired or invalid.
     */
    public List<Map<String, String>> getInvalidKeyState() {

        // When key has never expired date, it's valid, so we will not return.
        return productKeys.stream()
                .filter(key -> {
                    if (key.getExpirationDate().equals(NEVER_EXPIRED_DATE)) {
                        return false;
                    }
                    return true;

                })
                .map((key) -> {

                    Map<String, String> temp = new HashMap<>();

                    if (isExpired(key)) {
                        temp.put(key.getSWName(), EXPIRED);
                    } else if (isInvalide(key)) {
                        temp.put(key.getSWName(), INVALID);
                    }
                    return temp;
                })
                .filter((map) -> {
                    if (map.size() == 0) {
                        return false;
                    }
                    return true;
                })
                .collect(Collectors.toList());
    }

    /**
     * Get product key list. 
     * An OOB key is appended if this result has one.
     * 
     * @return product key list.
     */
    public List<ProductKey> getProductKeys() {
        
        List<ProductKey> keys = new ArrayList<>(this.productKeys);
        
        if (this.hasOOBKey) {
            ProductKey oob = new ProductKey();
            oob.setSWID(OOBKey.get());
            oob.setExpirationDate(NEVER_EXPIRED_DATE);
            keys.add(oob);
        }
        
        return keys;
    }

    /**
     * Check the product key is expired or not.
     * 
     * @param key
     *            product key
     * @return true if the product key is expired
     */
    private boolean isExpired(ProductKey key) {

        Date now = getBmcDate();

        if (now.getTime() > key.getExpirationDate().getTime()) {
            return true;
        }
        return false;
    }

    /**
     * Whether product key is invalide
     * 
     * @param key
     *            product key
     * @return invalide when encrypted result from macs is not the same with secretData in key
     */
    private boolean isInvalide(ProductKey key) {
        // Without MACs the key cannot be checked, so it is not treated as invalid.
        if (this.macs.size() == 0) {
            return false;
        }

        byte[] secretDate = key.getSecretData();
        if(secretDate == null || secretDate.length == 0){
            return false;
        }
        
        // Compares the key's secret data with the data derived from a MAC.
        final Predicate<byte[]> predicate = (arr) -> {
            if (secretDate.length != arr.length) {
                return false;
            }
            for (int i = 0; i < secretDate.length; i++) {
                if (secretDate[i] != arr[i]) {
                    return false;
                }
            }
            return true;
        };

        boolean invalid = true;
        for (String mac : macs) {
            try {
                if (predicate.test(MacSecretEncryptor.encryptSecretData(mac, key.getRawSecretData()))) {
                    invalid = false;
                    break;
                }

            } catch (Exception e) {
                // ignore this.
            }
        }
        return invalid;
    }

    /**
     * Validate the product key and get the judgment whether the key is expiring.
     * 
     * @param key
     *            product key
     * @return true if the key is valid or never expired, false is expired or invalid
     */
    private boolean isValidAndNonExpired(ProductKey key) {
        if (key.getExpirationDate().equals(NEVER_EXPIRED_DATE)) {
            return true;
        }
        if (isExpired(key) || isInvalide(key)) {
            return false;
        }

        return true;
    }

    /**
     * The bmcDate getter.
     * 
     * @return bmcDate if not set then auto-set to a new date.
     */
    public Date getBmcDate() {
        if (bmcDate == null) {
            bmcDate = new Date();
        }
        return this.bmcDate;
    }

    /**
     * The bmcDate setter.
     * 
     * @param date bmcDate to set
     * @return This product key result
     */
    public ProductKeyResult setBmcDate(Date date) {
        this.bmcDate = date;
        return this;
    }

    /**
     * Set the mac to this result. The mac entry will be used to verify the secrete data of the key.
     * 
     * @param mac add mac(s) to this ProductKeyResult
     * @return This product key result
     */
    public ProductKeyResult setMACs(String ...mac) {
        Stream.of(mac).forEach(this.macs::add);
        return this;
    }

    /**
     * create the product key by unserialize the json string
     * @param s json string of product key
     * @return Product Key object that were de-serialized
     */
    public static ProductKey fromJson(String s){
        JsonNode node = JacksonUtil.parse(s);
        return fromJson(node);
    }
    
    /**
     * create the product key by de-serialized
     * @param node json node of product key
     * @return Product Key object that were de-serialized
     */
    public static ProductKey fromJson(JsonNode node){
        ProductKey key = null;
        try {
            key = mapper.readValue(node.toString(), ProductKey.class);
        } catch (JsonProcessingException ex) {
            ex.printStackTrace();
        }
        return key;
    }
}
