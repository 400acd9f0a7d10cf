/*
 * Result of a product-key fetch, holding the keys, MAC addresses and BMC time and judging each key
 * as valid, expired or invalid. Keys with a zero expiration time are rewritten to
 * NEVER_EXPIRED_DATE on construction, and such keys skip every expiry and MAC check. A key is
 * expired when the BMC date is later than its expiration date. It is invalid when MACs are set and
 * it has secret data, but no MAC produces a vector equal to that data. The static fromJson parses
 * ProductKey with a Gson that builds SWIDInterface from enum names or id/displayName objects.
 */
package com.velvera.ssm.ipmi.productkey;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.Result;
import com.velvera.swproductkey.OOBKey;
import com.velvera.swproductkey.ProductKey;
import com.velvera.swproductkey.SWIDEnum;
import com.velvera.swproductkey.SWIDImpl;
import com.velvera.swproductkey.SWIDInterface;

import java.lang.reflect.Type;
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
     * Keeps insertion order and drops duplicates; setMACs only adds to it.
     */
    private Set<String> macs = new LinkedHashSet<>();

    private Date bmcDate;
    
    private final static String EXPIRED = "Expired";
    private final static String INVALID = "Invalid";
    private boolean hasOOBKey = false;
      
    /**
     * Marks keys that never expire and is compared with equals.
     */
    static final Date NEVER_EXPIRED_DATE = new Date(92496038400000L);
    
    public ProductKeyResult(Exception ex) {
        this(false, new ArrayList<>());
        addException(ex);
    }
    
    public ProductKeyResult(boolean keepOOBKey) {
        this(keepOOBKey, new ArrayList<>());
    }
    
    public ProductKeyResult(boolean keepOOBKey, List<ProductKey> productKeys) {
        // The list is copied but the ProductKey objects are shared, so the zero-date rewrite below
        // also changes the caller's keys. A null list becomes an immutable empty list.
        this.productKeys = productKeys == null ? Collections.emptyList() : new ArrayList<>(productKeys);
        for (ProductKey p : this.productKeys) {
            if (p.getExpirationDate().getTime() == 0L) {
                p.setExpirationDate(NEVER_EXPIRED_DATE);
            }
        }
        this.hasOOBKey = keepOOBKey;
    }
    
    public ProductKeyResult(boolean keepOOBKey, ProductKeyResult pkResult) {
        // The MAC set is shared rather than copied, and bmcDate is reused, so both results judge
        // keys against the same MACs and time.
        this(keepOOBKey, pkResult.productKeys);
        this.macs = pkResult.macs;
        this.bmcDate = pkResult.bmcDate;
    }
    
    public boolean hasOOBKey() {
		return hasOOBKey;
	}
    
	/**
	 * The synthetic OOB entry lives only in getProductKeys copies, so it is never matched here.
	 */
	public boolean hasSpecifiedKeyActivated(SWIDEnum swid) {
		return productKeys.stream()
			.filter(p -> p.getSWID() == swid.getID() ? true : false)
			.filter(this::isValidAndNonExpired)
			.findAny()
			.isPresent();
    }

    public boolean isActivated() {
    	return productKeys
    			.stream()
    			.filter(p -> p.getSWID() == SWIDEnum.SWID_ALL.getID() ? true : false)
    			.filter(this::isValidAndNonExpired)
    			.findAny()
    			.isPresent();
    }
	    
    /**
     * Never-expiring keys are skipped. Each remaining key maps to its name with Expired, which is
     * checked first, or Invalid; valid keys give empty maps, which are dropped.
     */
    public List<Map<String, String>> getInvalidKeyState() {
    	return productKeys
    			.stream()
    			.filter(p -> !p.getExpirationDate().equals(NEVER_EXPIRED_DATE))
    			.map(p -> {
    				Map<String, String> result = new HashMap<>();
    				if (isExpired(p)) {
						result.put(p.getSWName(), EXPIRED);
					} else if (isInvalide(p)) {
						result.put(p.getSWName(), INVALID);
					}
					
					return result;
	            })
    			.filter(m -> m.size() != 0)
    			.collect(Collectors.toList());
    }
    
	public List<ProductKey> getProductKeys() {
	    final List<ProductKey> ret = new ArrayList<>(productKeys);
	    // The OOB entry is built afresh on each call and appended only to the copy, so productKeys
	    // never holds it.
	    if (hasOOBKey) {
            final ProductKey key = new ProductKey();
            key.setSWID(OOBKey.get());
            key.setExpirationDate(NEVER_EXPIRED_DATE);
            ret.add(key);
        }
		return ret;
	}

	private boolean isExpired(ProductKey key) {
		Date bmcDate = getBmcDate();
		// Strictly later counts as expired; an equal time does not.
		return bmcDate.getTime() > key.getExpirationDate().getTime() ? true : false;
	}
	
    private boolean isInvalide(ProductKey key) {
    	// Without MACs or secret data a key cannot be judged invalid.
    	if (macs.size() == 0) {
    		return false;
    	}
    	
		byte[] secretData = key.getSecretData();
		if (secretData == null || secretData.length == 0) {
			return false;
		}
		
		Predicate<byte[]> p = v -> {
			if (secretData.length != v.length) {
				return false;
			}
			
			for (int i = 0; i < secretData.length; ++i) {
				if (secretData[i] != v[i]) {
					return false;
				}
			}
			return true;
		};
		
		// The first MAC whose vector matches the secret data proves the key valid; a MAC that
		// throws is skipped.
		for(String mac : macs) {
			try {
				final byte[] vector = b.a(mac, key.getRawSecretData());
				if (p.test(vector)) {
					return false;
				}
			} catch (Exception e) {
				continue;
			}
		}
		
		return true;
	}
    
    private boolean isValidAndNonExpired(ProductKey key) {
    	// Never-expiring keys bypass the MAC check as well.
    	if (key.getExpirationDate().equals(NEVER_EXPIRED_DATE) ) {
			return true;
    	} else {
	    	if (isExpired(key) || isInvalide(key)) {
				return false;
			} else {
				return true;
			}
    	}
	}


	public Date getBmcDate() {
		// Set lazily to the current time and kept, so later checks on this result use one fixed
		// time.
		if (bmcDate == null) {
			bmcDate = new Date();
		}
		return bmcDate;
	}
	
	public ProductKeyResult setBmcDate(Date bmcDate) {
		this.bmcDate = bmcDate;
		return this;
	}
	public ProductKeyResult setMACs(String ... macs) {
		Stream.of(macs).forEach(this.macs::add);
		return this;
	}
	
	private static final JsonDeserializer<SWIDInterface> valueDeser = new JsonDeserializer<SWIDInterface>() {
		private Gson g = new Gson();

		@Override
		public SWIDInterface deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// A primitive is taken as an SWIDEnum name, and valueOf throws for unknown names. An
			// object needs both id and displayName to become an SWIDImpl; anything else gives
			// null.
			if (json.isJsonPrimitive()) {
				return SWIDEnum.valueOf(json.getAsString());
			} else if (json.isJsonObject()) {
				final JsonObject obj =	json.getAsJsonObject();
				if (obj.has("id") && obj.has("displayName")) {
					return  g.fromJson(obj, SWIDImpl.class);
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
	};
    /**
     * A hierarchy adapter also covers subtypes of SWIDInterface.
     */
    private static  Gson gson = new GsonBuilder()
    		.registerTypeHierarchyAdapter(SWIDInterface.class, valueDeser)
    		.create();
    
    public static ProductKey fromJson(String json){
        final JsonParser parser = new JsonParser();
        return fromJson(parser.parse(json));
    }
    
    public static ProductKey fromJson(JsonElement json) {
    	return gson.fromJson(json, ProductKey.class);
    }
}
