/*
 * Chooses the IRaidModel implementation for a controller type by probing the PCI device list. SAS
 * yields SAS2ModelImp only when a SAS2008 controller is detected; every other case returns null,
 * so callers must handle the lack of a model.
 */
package com.velvera.ssm.dao.storage;

import com.velvera.ssm.dao.storage.enu.RaidControllerEnum;
import com.velvera.ssm.dao.storage.internal.SAS2ModelImp;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

public class RaidFactory {

	public static IRaidModel createIRaidModel(RaidControllerEnum controller) {
		IRaidModel iRaidModel = null;
		switch (controller) {
		case SAS:
			// only the SAS2008 controller is supported
			if (1 == getLSIController()) {
				iRaidModel = new SAS2ModelImp();
			}
			break;
		default:
			break;
		}
		return iRaidModel;
	}

	/**
	 * Returns 0 for an LSI SAS1068E controller, 1 for an LSI SAS2008 controller, -1 otherwise.
	 */
	private static int getLSIController() {
		int controller = -1;
		try {
			// Runs lspci filtered through grep in a shell, with 10 as the limit. A non-OK exit or
			// a failure to execute leaves -1. Because SAS1068E is checked first, output that names
			// both chips gives 0.
			IPluginState result = PluginInvocater.execute("/bin/sh -c \"lspci | grep SAS\"", 10);
			if (ExitCodeEnum.OK == result.getExitCode()) {
				String cmdResult = result.getSummary();
				if (cmdResult.contains("LSI")) {
					if (cmdResult.contains("SAS1068E")) {
						controller = 0;
					} else if (cmdResult.contains("SAS2008")) {
						controller = 1;
					}
				}
			}
		} catch (PluginExecutionException e) {
		}
		return controller;
	}
}
