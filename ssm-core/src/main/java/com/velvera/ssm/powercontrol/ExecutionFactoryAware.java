/*
 * Supplies the PowerControlAware that SsmPowerControl uses for the current platform.
 */
package com.velvera.ssm.powercontrol;

public interface ExecutionFactoryAware {
	
	public PowerControlAware getPowerControlAware();

}
