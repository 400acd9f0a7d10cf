/*
 * Reads and clears one status bit for chassis intrusion items. It finds the bit's address by
 * writing the item's data address to PCI configuration port 0xCF8, reading the base dword from
 * 0xCFC, and adding the item's offset. The voltage, power, current and fan-divisor methods
 * overridden here all throw ChipException. getSwitchReading and resetSwitch compute the same
 * address, the base with bit 0 cleared plus getOffset(), so both depend on the item's data address
 * and offset agreeing.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class ChipIntelPCH extends ChipGenericHealth {
	
	/**
	 * No voltage scaling applies to this chip, so every category cooks to 0.
	 */
	protected int getCookedVoltagegReading(String category, int reading) {
		return 0;
	}
	
	/**
	 * If either port access reports failure, nothing is written and ChipException is thrown.
	 */
	public void resetSwitch(IMonitorItemObject iMonitorItemObject) throws ChipException {
		int[] DWordArray = new int[1];
		int TCOBASE = 0;
		if (HWFactory.setPortDWord(0xCF8, iMonitorItemObject.getDataAddress())) {
			if (HWFactory.getPortDWord(0xCFC, DWordArray)) {
				TCOBASE = DWordArray[0];
				// Bit 0 is cleared before the value serves as a base, so a read of 0x461 gives
				// 0x460 and, with offset 4, the reset targets 0x464.
				TCOBASE = TCOBASE & ~(1 << 0);

				// reset intrusion status bit.
				setRawReadingNative((byte) 4, iMonitorItemObject.getOffset() + TCOBASE, (byte)0, (byte)(1));

				return;
			}
		}

		throw new ChipException("Fail to clear chassis intrusion status.");
	}
	
	public int getVoltageReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("ChipIntelPCH does not have voltage monitor items.");
	}
	
	public int getPowerReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("ChipIntelPCH does not have power monitor items.");
	}

	public int getPowerHighLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("ChipIntelPCH does not have power monitor items.");
	}

	public int getPowerLowLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("ChipIntelPCH does not have power monitor items.");
	}

	public int getCurrentReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("ChipIntelPCH does not have current monitor items.");
	}
	
	public int getCurrentHighLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("ChipIntelPCH does not have current monitor items.");
	}

	public int getCurrentLowLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("ChipIntelPCH does not have current monitor items.");
	}
	
	/**
	 * Only intrusion items are served; any other switch item is rejected before any port access.
	 */
	public int getSwitchReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		if (iMonitorItemObject.isChassisIntrusionSensor()){
			int[] DWordArray = new int[1];
			if (HWFactory.setPortDWord(0xCF8, iMonitorItemObject.getDataAddress())) {
				if (HWFactory.getPortDWord(0xCFC, DWordArray)) {
					int TCOBASE = DWordArray[0];
					TCOBASE = TCOBASE & ~(1 << 0 );
					int BASE = TCOBASE + iMonitorItemObject.getOffset();
					
					logger.debug("TCOBASE={}, BASE={}", Integer.toHexString(TCOBASE), Integer.toHexString(BASE));
					// read intrusion status bit
					int data = getRawReadingNative(0, (byte)4, BASE, (byte)0)  & (1<<0);

					// Only bit 0 of the byte counts: 0x05 masks to 1 and reports 2, while 0x04
					// masks to 0 and reports 0.
					return (data == 0)?(0):(2);
				}
			}
			
			throw new ChipException("Fail to get chassis intrusion status.");
		}
		
		throw new ChipException("ChipIntelPCH does not have power status monitor items.");
	}
	
	public int getFanDivisor(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("ChipIntelPCH does not have fan monitor items.");
	}
}
