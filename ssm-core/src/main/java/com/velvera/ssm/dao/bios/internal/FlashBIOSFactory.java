package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.IFlashBIOSFactory;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.repository.flashbios.FlashBIOSHistoryRepository;
import com.velvera.ssm.tmhealth.HWFactory;

import java.io.File;

public class FlashBIOSFactory implements IFlashBIOSFactory {

	private transient RedfishResourceControllerProvider resourceCtrlProvider;
	private transient FlashBIOSHistoryRepository flashBIOSHistoryRepository;
	private transient BMCCommandProvider bmcCmdProvider;
	private transient PlatformSupportChecker platformSupportChecker;

	public FlashBIOSFactory() {
	}

	/**
	 * With the platform checker, RoT boards flash through the BMC: with SUM over the Redfish host
	 * interface when the SUM tool is installed, else with the Redfish update service.
	 */
	public FlashBIOSFactory(RedfishResourceControllerProvider resourceCtrlProvider,
			FlashBIOSHistoryRepository flashBIOSHistoryRepository, BMCCommandProvider bmcCmdProvider,
			PlatformSupportChecker platformSupportChecker) {
		this.resourceCtrlProvider = resourceCtrlProvider;
		this.flashBIOSHistoryRepository = flashBIOSHistoryRepository;
		this.bmcCmdProvider = bmcCmdProvider;
		this.platformSupportChecker = platformSupportChecker;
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
		if (platformSupportChecker != null && platformSupportChecker.isRoTSupported()) {
			if (isSumInstalled() || resourceCtrlProvider == null) {
				return new SumRotFlashBIOS();
			}
			return new RedfishUpdateBIOS(resourceCtrlProvider, flashBIOSHistoryRepository, bmcCmdProvider);
		}
		String mbModel = HWFactory.getNativeMBModel();
		// Only X7, X8 and H8 models use FlashBIOSImp; every other model goes through SUM.
		if (mbModel.startsWith("X8") || mbModel.startsWith("H8") || mbModel.startsWith("X7")) {
			return new FlashBIOSImp(); 
		}else{
			return new SUMFlashBIOS();
		}
	}

	private static boolean isSumInstalled() {
		String sum = PlatformUtil.isWindows() ? "sum.exe" : "sum";
		return new File(Consts.SD5_PATH + "/BIOS/sum/" + sum).isFile();
	}
}
