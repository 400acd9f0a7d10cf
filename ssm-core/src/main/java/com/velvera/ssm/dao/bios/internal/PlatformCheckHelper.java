/*
 * Wraps three static or fresh-object lookups in instance methods with no shared state: whether
 * FlashBIOSCache is available, and the motherboard model from two separate sources.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.model.MotherboardEntityInfoCache;

public class PlatformCheckHelper {
	public boolean isFlashBIOSCacheAvailable() {
		return FlashBIOSCache.isCacheAvailable();
	}

	public String getModelByMBEntityInfoCache() {
		// Builds a new MotherboardEntityInfoCache on each call before reading its "motherboard"
		// property.
		return new MotherboardEntityInfoCache().getProperty("motherboard");
	}
	
	public String getModelByHWFactory() {
		return HWFactory.getNativeMBModel();
	}
}
