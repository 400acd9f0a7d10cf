/*
 * Returns a new WindowsPowerController on each call; SsmPowerControl picks this factory when
 * os.name starts with "windows".
 */
package com.velvera.ssm.powercontrol.internal;

import com.velvera.ssm.powercontrol.ExecutionFactoryAware;
import com.velvera.ssm.powercontrol.PowerControlAware;

public class WindowsExecutionFactory implements ExecutionFactoryAware {

	public PowerControlAware getPowerControlAware() {
		return new WindowsPowerController();
	}

}
