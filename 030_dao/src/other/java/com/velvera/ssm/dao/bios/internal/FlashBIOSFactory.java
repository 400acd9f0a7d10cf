/*
 * Returns a snapshot that follows another run's cache when one is live, else the direct
 * implementation.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.IFlashBIOSFactory;

public class FlashBIOSFactory implements IFlashBIOSFactory{
	
	public synchronized IFlashBIOS createFlashBIOS() {
		if (FlashBIOSCache.isCacheAvailable()) {
			return new FlashBIOSSnapshot();
		}
		
		return new FlashBIOSImp();
	}
}
