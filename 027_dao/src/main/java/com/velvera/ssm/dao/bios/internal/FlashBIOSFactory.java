package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.IFlashBIOSFactory;
import com.velvera.ssm.tmhealth.HWFactory;

public class FlashBIOSFactory implements IFlashBIOSFactory {

	public FlashBIOSFactory() {
	}

	/**
	 * @return If FlashBIOSCache has permission of executable BIOS flash, then
	 *         FlashBIOSSnapshot, otherwise using FlashBIOS abstract API.
	 */
	public synchronized IFlashBIOS createFlashBIOS() {
		// While a cached flash job exists, return a snapshot that follows that job instead of
		// starting a second flash.
		if (FlashBIOSCache.isCacheAvailable()) {
			return new FlashBIOSSnapshot();
		}
		String mbModel = HWFactory.getNativeMBModel();
		// Only X7, X8 and H8 models use FlashBIOSImp; every other model goes through SUM.
		if (mbModel.startsWith("X8") || mbModel.startsWith("H8") || mbModel.startsWith("X7")) {
			return new FlashBIOSImp(); 
		}else{
			return new SUMFlashBIOS();
		}
	}
}
