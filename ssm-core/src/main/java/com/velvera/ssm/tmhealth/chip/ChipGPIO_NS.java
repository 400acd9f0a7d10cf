/*
 * Serves a chip that supports only switch monitoring. Every voltage, temperature, fan, current and
 * power getter throws ChipException, and the cooked voltage conversion returns 0. getSwitchReading
 * drives a fixed Super I/O port sequence through HWFactory, using the item's first parameter for
 * the device, offset and bit mask, and maps the tested bit to 0 or 2. resetSwitch does nothing.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class ChipGPIO_NS extends ChipGenericHealth {
	public final byte[] SWITCH_READ_INDEX = {0x01, 0x03, 0x07, 0x09, 0x0b, 0x0f, 0x15, 0x16, 0x17, 0x18}; 
	
	@Override
	protected int getCookedVoltagegReading(String paramIndex1, int rawdata) {
		// Ignores both arguments and returns 0 for any input.
		return 0;
	}

	@Override
	public int getVoltageReading(IMonitorItemObject monitorItemObject) throws ChipException {
		// Each of these getters throws unconditionally, so a caller that iterates all monitor
		// kinds must handle ChipException here.
		throw new ChipException("GPIO_NS does not have voltage monitor items.");
	}

	@Override
	public int getVoltageHighLimit(IMonitorItemObject monitorItemObject) throws ChipException {
		throw new ChipException("GPIO_NS does not have voltage monitor items.");
	}
	
	@Override
	public int getVoltageLowLimit(IMonitorItemObject monitorItemObject) throws ChipException {
		throw new ChipException("GPIO_NS does not have voltage monitor items.");
	}

	@Override
	public int getTemperatureReading(IMonitorItemObject monitorItemObject) throws ChipException {
		throw new ChipException("GPIO_NS does not have temperature monitor items.");
	}

	@Override
	public int getTemperatureHighLimit(IMonitorItemObject monitorItemObject) throws ChipException {	
		throw new ChipException("GPIO_NS does not have temperature monitor items.");
	}

	@Override
	public int getFanReading(IMonitorItemObject monitorItemObject) throws ChipException {
		throw new ChipException("GPIO_NS does not have fan monitor items.");
	}

	@Override
	public int getFanLowLimit(IMonitorItemObject monitorItemObject) throws ChipException {
		throw new ChipException("GPIO_NS does not have fan monitor items.");
	}

	@Override
	public int getFanDivisor(IMonitorItemObject monitorItemObject) throws ChipException {
		throw new ChipException("GPIO_NS does not have fan monitor items.");
	}

	@Override
	public int getCurrentHighLimit(IMonitorItemObject monitorItemObject) throws ChipException {
		throw new ChipException("GPIO_NS does not have current monitor items.");
	}

	@Override
	public int getCurrentLowLimit(IMonitorItemObject monitorItemObject) throws ChipException {
		throw new ChipException("GPIO_NS does not have current monitor items.");
	}

	@Override
	public int getCurrentReading(IMonitorItemObject monitorItemObject) throws ChipException {
		throw new ChipException("GPIO_NS does not have current monitor items.");
	}
	
	@Override
	public int getPowerHighLimit(IMonitorItemObject monitorItemObject) throws ChipException {
		throw new ChipException("GPIO_NS does not have power monitor items.");
	}

	@Override
	public int getPowerLowLimit(IMonitorItemObject monitorItemObject) throws ChipException {
		throw new ChipException("GPIO_NS does not have power monitor items.");
	}

	@Override
	public int getPowerReading(IMonitorItemObject monitorItemObject) throws ChipException {
		throw new ChipException("GPIO_NS does not have power monitor items.");
	}

	@Override
	public int getSwitchReading(IMonitorItemObject monitorItemObject) throws ChipException {
	
		// A failed port access throws ChipException rather than returning a switch state.
		int sensorReturn = 0;
		// The slave value is truncated to a byte and written as the logical device number that the
		// port sequence selects.
		byte busIndex = (byte)monitorItemObject.getParaIndex1().getSlave();
		byte[] highBuffer = {0};
		byte[] lowBuffer = {0};
		byte[] dataBuffer = {0};

		/* 0x04 Get Super I/O Data: select the device, read its base address, then read the register */
		if (HWFactory.setDataByte((byte)4, 0x2e, (byte)0, (byte)7)
				&& HWFactory.setDataByte((byte)4, 0x2f, (byte)0, busIndex)
				&& HWFactory.setDataByte((byte)4, 0x2e, (byte)0, (byte)0x60)
				&& HWFactory.getDataByte((byte)4, 0x2f, (byte)0, highBuffer)
				&& HWFactory.setDataByte((byte)4, 0x2e, (byte)0, (byte)0x61)
				&& HWFactory.getDataByte((byte)4, 0x2f, (byte)0, lowBuffer)
				&& HWFactory.getDataByte((byte)4,
						(highBuffer[0] & 0xff) * 256 + (lowBuffer[0] & 0xff)
								+ (monitorItemObject.getParaIndex1().getOffset() & 0xff),
						(byte)0, dataBuffer))
		{
			// The data byte comes from base address plus offset, with each byte masked by 0xff so
			// that a value such as 0xA0 is not sign-extended into a negative address. For example,
			// high 0x0A, low 0x00 and offset 0x05 give port 0x0A05. The && chain stops at the
			// first failed call and drops into the throwing branch.
			boolean bitSet = (monitorItemObject.getParaIndex1().getBitMask() & dataBuffer[0]) != 0;
			if(monitorItemObject.isChassisIntrusionSensor())	
			{
				// Chassis intrusion reports 2 when the masked bit is set. For example, mask 0x04
				// with data 0x06 sets the bit, giving 2 here.
				sensorReturn = bitSet ? 2 : 0;
			}
			else
			{
				// Other switches use the opposite polarity: a set bit gives 0 and a clear bit
				// gives 2, so mask 0x04 with data 0x06 yields 0.
				sensorReturn = bitSet ? 0 : 2;
			}
		}
		else
		{
			throw new ChipException("GPIO_NS failed to read the Super I/O switch register.");
		}
		return sensorReturn;
	}


	@Override
	public void resetSwitch(IMonitorItemObject monitorItemObject) throws ChipException {
		// Nothing to reset for this chip.
	}

}
