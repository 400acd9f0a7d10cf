/*
 * Counts per string key. put registers a key at zero, increaseValue adds one, and getValue reads
 * the count. increaseValue and getValue throw RuntimeException for a key that was never put.
 * keySet returns the map's live key view.
 */
package com.velvera.ssm.server.ptpolicy.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DirtyMap {
	
	private Map<String, Integer> mDirty;
	
	public DirtyMap() {
		mDirty = new HashMap<String, Integer>();
	}
	
	public boolean containsKey(String aKey) {
		return mDirty.containsKey(aKey);
	}
	
	public Set<String> keySet() {
		return mDirty.keySet(); 
	}
	
	public void put(String aKey) {
		// Putting a key that already exists resets its count to zero.
		mDirty.put(aKey, 0); 
	}
	
	public void increaseValue(String aKey) {
		if (!containsKey(aKey)) {
			throw new RuntimeException("Key does not exist: " + aKey);
		}

		Integer value = mDirty.get(aKey);
		mDirty.put(aKey, ++value);
	}
	
	public int getValue(String aKey) {
		if (!containsKey(aKey)) {
			throw new RuntimeException("Key does not exist: " + aKey);
		}

		return mDirty.get(aKey);
	}	
	
	public void clear() {
		mDirty.clear();
	}

}
