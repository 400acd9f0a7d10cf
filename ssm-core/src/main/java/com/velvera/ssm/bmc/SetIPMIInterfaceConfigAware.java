/*
 * Callback contract through which an object is handed an IPMIInterfaceConfig.
 */
package com.velvera.ssm.bmc;

import com.velvera.ipmi.IPMIInterfaceConfig;

public interface SetIPMIInterfaceConfigAware {
	void setIPMIInterfaceConfig(IPMIInterfaceConfig aIPMIInterfaceConfig);
}
