/*
 * Returns a new LinuxPowerController on each call; SsmPowerControl picks this factory for any host
 * whose os.name does not start with "windows".
 */
package com.velvera.ssm.powercontrol.internal;

import com.velvera.ssm.powercontrol.ExecutionFactoryAware;
import com.velvera.ssm.powercontrol.PowerControlAware;

public class LinuxExecutionFactory implements ExecutionFactoryAware {

	public PowerControlAware getPowerControlAware() {
		return new LinuxPowerController();
	}

}
