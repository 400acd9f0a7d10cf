/*
 * Serves as the base for PCH chip classes, where each fan, voltage, switch, current and power
 * accessor throws a ChipException. Temperature handling is left to ChipGenericHealth or
 * subclasses. The messages are built from getChipName(), which is dispatched on the concrete
 * object, so each error names the actual chip instead of a fixed label.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public abstract class AbstractChipPCH extends ChipGenericHealth
{
	
	@Override
	public int getFanReading(IMonitorItemObject mi) throws ChipException
	{
		// getChipName() is evaluated while the message is built, so a subclass returning null
		// gives a message starting with "null" instead of failing here.
		throw new ChipException(getChipName()+ " does not have fan monitor items.");
	}

	@Override
	public int getFanDivisor(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException(getChipName()+ " does not have fan monitor items.");
	}

	@Override
	public int getFanLowLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException(getChipName()+ " does not have fan monitor items.");
	}

	@Override
	public int getVoltageReading(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException(getChipName()+ " does not have voltage monitor items.");
	}

	@Override
	public int getVoltageHighLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException(getChipName()+ " does not have voltage monitor items.");
	}

	@Override
	public int getVoltageLowLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException(getChipName()+ " does not have voltage monitor items.");
	}

	@Override
	public int getSwitchReading(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException(getChipName()+ " does not have switch monitor items.");
	}

	@Override
	public void resetSwitch(IMonitorItemObject mi) throws ChipException
	{
		// Reset is refused too, so a switch item bound to a PCH chip fails on both read and reset.
		throw new ChipException(getChipName()+ " does not have switch monitor items.");		
	}

	@Override
	public int getCurrentReading(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException(getChipName()+ " does not have current monitor items.");
	}

	@Override
	public int getCurrentHighLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException(getChipName()+ " does not have current monitor items.");
	}

	@Override
	public int getCurrentLowLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException(getChipName()+ " does not have current monitor items.");
	}

	@Override
	public int getPowerHighLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException(getChipName()+ " does not have power monitor items.");
	}

	@Override
	public int getPowerLowLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException(getChipName()+ " does not have power monitor items.");
	}

	@Override
	public int getPowerReading(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException(getChipName()+ " does not have power monitor items.");
	}
	
    @Override
    protected int getCookedVoltagegReading(String mi, int reading)
    {
        return 0;
    }

}
