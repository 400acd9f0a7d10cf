/*
 * Reads DDR3 DIMM temperatures, either from an IPMI KCS command that returns all DIMM values as
 * one hex string, or by reading a byte from each DIMM over SMBus after steering a southbridge
 * GPIO-driven mux to the right channel. For the direct path, initialize scans PCI config space
 * once to find the southbridge and its GPIO base, and switchSMBus then uses the static
 * GPIOBaseAddr and PCIDeviceID it leaves behind. Both helpers lock on HWFactory.SuperMon.class
 * around their port I/O. Every fan, voltage, current, power and switch accessor throws
 * ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipMEMDIMMDDR3 extends ChipGenericHealth {

	private static Logger					logger = LoggerFactory.getLogger(ChipMEMDIMMDDR3.class);

	static int									test = 0;
	static boolean								bTriggered = false;
	/**
	 * Cleared on the first direct (non-KCS) reading so initialize runs at most once per JVM, even
	 * if its scan found nothing.
	 */
	static boolean								firstRun = true;
	/**
	 * Set by initialize and read by switchSMBus as the base that register offsets 0x38 (Intel) or
	 * 0x52 (AMD) are added to.
	 */
	static int									GPIOBaseAddr;
	/**
	 * Stays 0 until initialize matches one of the two constants below; switchSMBus returns false
	 * while it is still 0.
	 */
	static int									PCIDeviceID;

	/**
	 * Compared with the dword at config offset 0 of each scanned function, which holds the device
	 * ID in its high half and the vendor ID in its low half.
	 */
	static final int Intel_ICH10			= 0x3A168086;
	static final int AMD_SP5100			= 0x10024385;

	private static void initialize(IMonitorItemObject item) {
		int i;
		int GPIOBaseAddr1, GPIOBaseAddr2;

		synchronized(HWFactory.SuperMon.class) {

			byte fGPIOHigh = item.getChip().getMotherboardObject().getHighGpio();
			byte fGPIOLow = item.getChip().getMotherboardObject().getLowGpio();
			// When both GPIO numbers are 0 no mux is used, so the scan is skipped; switchSMBus
			// makes the same test first and returns true before it looks at PCIDeviceID.
			if( (fGPIOHigh == 0) && (fGPIOLow == 0)) {
				logger.debug("There is no need to check the GPIO base address.");
				return;
			}

		 	// Scan function 0 of every device on PCI buses 0x00-0x17 for a known southbridge.
			for (i = 0; i < 0x300; i++) {
				// Each step of i moves the config address by one device slot; for example i=0x1F
				// gives 0x8000F800, bus 0, device 31, function 0.
				GPIOBaseAddr2 = 0x80000000 + i * 2048;

				logger.debug("Check address:{} for GPIO Base Address. (i={})", "0x"+Integer.toHexString(GPIOBaseAddr2), i);

				// Standard PCI configuration access: the address goes to port 0xCF8 first, then
				// the selected dword is read from port 0xCFC.
				HWFactory.setPortDWord(0xCF8, GPIOBaseAddr2);

				logger.debug("getPortDWord[1].");
				int[] val = {0};
				HWFactory.getPortDWord(0xCFC, val);

				GPIOBaseAddr1 = val[0];

		 		logger.debug("Data read from address:{} is:{}", "0x"+Integer.toHexString(GPIOBaseAddr2), "0x"+Integer.toHexString(GPIOBaseAddr1));

		 		if (GPIOBaseAddr1 == Intel_ICH10) // Intel_ICH10
		 		{
					// Reads offset 0x48 of the same function that matched, again through the
					// 0xCF8/0xCFC pair.
					HWFactory.setPortDWord(0xCF8, (0x80000000 + i * 2048) + 0x48);

					logger.debug("getPortDWord[2].");
					HWFactory.getPortDWord(0xCFC, val);

					GPIOBaseAddr = val[0];

					logger.debug("Data read from Intel_ICH10 is:{}", GPIOBaseAddr);


		 			// Clears bit 0 so the value can be used directly as the port base in
		 			// switchSMBus.
		 			GPIOBaseAddr = GPIOBaseAddr & 0xFFFFFFFE;
		 			PCIDeviceID = Intel_ICH10; // Intel
		 			break;
		 		}
		 		else if (GPIOBaseAddr1 == AMD_SP5100)
		 		{
		 			// For this match the config-space address of the function itself is kept as
		 			// the base.
		 			GPIOBaseAddr = GPIOBaseAddr2;
		 			PCIDeviceID = AMD_SP5100; // AMD
		 			break;
		 		}
		 	}

			logger.debug("GPIOBaseAddr={}, GPIOBaseAddr+0x38={}, PCIDeviceID={}", getHexString(GPIOBaseAddr), getHexString(GPIOBaseAddr + 0x38), getHexString(PCIDeviceID));
		}
	}

	private static String getHexString(int val) {
		return "0x"+Integer.toHexString(val);
	}

	/**
	 * Sets the mux bits in the southbridge GPIO register so the DIMM named by item is on the
	 * SMBus. The register is written only when its current bits differ from the wanted channel.
	 * Returns true when no mux is configured or the switch was attempted, and false only when
	 * initialize found no supported southbridge.
	 */
	private static boolean switchSMBus(IMonitorItemObject item) {

		synchronized(HWFactory.SuperMon.class) {

			byte fGPIOHigh = item.getChip().getMotherboardObject().getHighGpio();
			byte fGPIOLow = item.getChip().getMotherboardObject().getLowGpio();
			// The item's offset doubles as the mux channel number, 0 to 3.
			byte MUX = (byte)item.getOffset();

			if((fGPIOHigh == 0) && (fGPIOLow == 0)) {
				logger.debug("There is no need to switch the GPIO.");
				logger.debug("High GPIO={}, Low GPIO={}", getHexString(fGPIOHigh), getHexString(fGPIOLow));
				return true;
			}

			if (PCIDeviceID == Intel_ICH10)
			{
				logger.debug("getPortDWord[3].");
				int[] val = {0};
				boolean ret = HWFactory.getPortDWord(GPIOBaseAddr + 0x38, val);
				logger.debug("[0]Calling HWFactory.getPortDWord({},{}), value={}, return={}", getHexString(GPIOBaseAddr+0x38), val, getHexString(val[0]), ret);

				int bi = val[0];

				logger.debug("High GPIO={}, Low GPIO={}, value={}", getHexString(fGPIOHigh), getHexString(fGPIOLow), getHexString(bi));

				// With GPIO 33 only bit 1 selects the channel, so only MUX 0 and 1 change it; a
				// MUX above 1 never equals a single bit, so the unchanged value is written back.
				if (fGPIOLow == 33)
				{
					if (((bi >> 1) & 0x01) != MUX ) // Compare with the current register value
					{
						switch (MUX) {
						case 0x00:	bi &= ~(0x02);								break;	// [1] = 0
						case 0x01:	bi |= 0x02;									break;	// [1] = 1

						default:																break;
						}

						ret = HWFactory.setPortDWord(GPIOBaseAddr + 0x38, bi);
						logger.debug("[1]Calling HWFactory.setPortDWord({},{}), return={}", getHexString(GPIOBaseAddr+0x38), getHexString(bi), ret);

						// This read-back only feeds the log and does not affect the returned
						// result.
						if(logger.isDebugEnabled()){
							ret = HWFactory.getPortDWord(GPIOBaseAddr + 0x38, val);
							logger.debug("[1]Calling HWFactory.getPortDWord({},{}), value={}, return={}", getHexString(GPIOBaseAddr+0x38), val, getHexString(val[0]), ret);
						}
					}
					else{
						logger.debug("No need to switch mux: mux={}, value={}", MUX, getHexString(bi));
					}

				}else if(fGPIOHigh == 53 && fGPIOLow == 52){

					// Bits 20 and 21 hold the channel; for example bi=0x00100000 with MUX 2
					// becomes (bi|0x200000)&~0x100000 = 0x00200000. Other GPIO pairs fall through
					// with no write and still return true.
					if (((bi >> 20) & 0x03) != MUX ) // Compare with the current register value
					{
						switch (MUX) {
						case 0x00:	bi &= ~(0x300000);		logger.debug("MUX=0x00, value={}", "0x"+Integer.toHexString(bi));	break;	// [20] = 0 , [21] = 0
						case 0x01:	bi = (bi | 0x100000) & ~(0x200000);	logger.debug("MUX=0x01, value={}", "0x"+Integer.toHexString(bi));	break;	// [20] = 1 , [21] = 0
						case 0x02:	bi = (bi | 0x200000) & ~(0x100000);	logger.debug("MUX=0x02, value={}", "0x"+Integer.toHexString(bi));	break;	// [20] = 0 , [21] = 1
						case 0x03:	bi |= 0x300000;		logger.debug("MUX=0x03, value={}", "0x"+Integer.toHexString(bi));	break;	// [20] = 1 , [21] = 1

						default:																																	break;
						}

						ret = HWFactory.setPortDWord(GPIOBaseAddr + 0x38, bi);
						logger.debug("[2]Calling HWFactory.setPortDWord({},{}), return={}", GPIOBaseAddr + 0x38, bi, ret);

						if(logger.isDebugEnabled()){
							ret = HWFactory.getPortDWord(GPIOBaseAddr + 0x38, val);
							logger.debug("[2]Calling HWFactory.getPortDWord({},{}), value={}, return={}", GPIOBaseAddr + 0x38, val, val[0], ret);
						}
					}

				}else if(fGPIOHigh == 54 && fGPIOLow == 53){

					// Same scheme shifted up one bit: bits 21 and 22 hold the channel, so MUX 3
					// sets mask 0x600000.
					if (((bi >> 21) & 0x03) != MUX ) // Compare with the current register value
					{
						switch (MUX) {
						case 0x00:	bi &= ~(0x600000);		logger.debug("MUX=0x00, value={}", "0x"+Integer.toHexString(bi));	break;	// [21] = 0 , [22] = 0
						case 0x01:	bi = (bi | 0x200000) & ~(0x400000);	logger.debug("MUX=0x01, value={}", "0x"+Integer.toHexString(bi));	break;	// [21] = 1 , [22] = 0
						case 0x02:	bi = (bi | 0x400000) & ~(0x200000);	logger.debug("MUX=0x02, value={}", "0x"+Integer.toHexString(bi));	break;	// [21] = 0 , [22] = 1
						case 0x03:	bi |= 0x600000;		logger.debug("MUX=0x03, value={}", "0x"+Integer.toHexString(bi));	break;	// [21] = 1 , [22] = 1

						default:																																	break;
						}

						ret = HWFactory.setPortDWord(GPIOBaseAddr + 0x38, bi);
						logger.debug("[2]Calling HWFactory.setPortDWord({},{}), return={}", GPIOBaseAddr + 0x38, bi, ret);

						if(logger.isDebugEnabled()){
							ret = HWFactory.getPortDWord(GPIOBaseAddr + 0x38, val);
							logger.debug("[2]Calling HWFactory.getPortDWord({},{}), value={}, return={}", GPIOBaseAddr + 0x38, val, val[0], ret);
						}
					}
				}

			}
			else if (PCIDeviceID == AMD_SP5100)
			{
				logger.debug("getPortDWord[4].");
				int[] val = {0};
				HWFactory.getPortDWord(GPIOBaseAddr + 0x52, val);

				int bi = val[0];

				// On this chip the two low bits of the dword at base+0x52 hold the channel
				// directly.
				if ((bi & 0x03) != MUX) // Compare with the current register value
				{
					switch (MUX) {
					case 0x00:	bi &= ~(0x03);			break;	// [0] = 0, [1] = 0, Select channel 0
					case 0x01:	bi = (bi | 0x01) & ~(0x02);	break;	// [0] = 1, [1] = 0, Select channel 1
					case 0x02:	bi = (bi | 0x02) & ~(0x01);	break;	// [0] = 0, [1] = 1, Select channel 2
					case 0x03:	bi |= 0x03;				break;	// [0] = 1, [1] = 1, Select channel 3

					default:													break;
					}

					HWFactory.setPortDWord(GPIOBaseAddr + 0x52, bi);
				}
			}
			else if (PCIDeviceID == 0)
			{
				// No supported southbridge was found, so the caller reports that the mux cannot be
				// switched.
				return false;
			}
			return true;
		}
	}

	@Override
	public int getFanReading(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have fan monitor items.");
	}

	@Override
	public int getFanLowLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have fan monitor items.");
	}

	@Override
	public int getFanDivisor(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have fan monitor items.");
	}

	@Override
	protected int getCookedVoltagegReading(String reading, int slave) {
		// This chip has no voltage items, so no raw reading is ever converted.
		return 0;
	}

	@Override
	public int getVoltageReading(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have voltage monitor items.");
	}

	@Override
	public int getVoltageHighLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have voltage monitor items.");
	}

	@Override
	public int getVoltageLowLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have voltage monitor items.");
	}

	@Override
	public int getCurrentHighLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have current monitor items.");
	}

	@Override
	public int getCurrentLowLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have current monitor items.");
	}

	@Override
	public int getCurrentReading(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have current monitor items.");
	}

	@Override
	public int getPowerHighLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have power monitor items.");
	}

	@Override
	public int getPowerLowLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have power monitor items.");
	}

	@Override
	public int getPowerReading(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have power monitor items.");
	}

	@Override
	public void resetSwitch(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have switch monitor items.");
	}

	@Override
	public int getSwitchReading(IMonitorItemObject item) throws ChipException {
		throw new ChipException("DDR3 Memory DIMM does not have switch monitor items.");
	}

	@Override
	public int getTemperatureHighLimit(IMonitorItemObject item) throws ChipException {
		// A fixed limit of 65 for every DIMM item, whatever the item holds.
		return 65;
	}

	@Override
	public synchronized int getTemperatureReading(IMonitorItemObject item) throws ChipException {
		try
		{
			if (IpmiUtil.getKcsReadyConfig())
			{
				String dimmTempReadings = IpmiUtil.getDDR3TemperatureReadings();
				if(logger.isDebugEnabled()){
					logger.debug("Name={}, slave={}, offset={}", item.getName(), item.getSlave(), item.getOffset());
					logger.debug("DDR3 memory DIMM temperature readings:{}", dimmTempReadings);
				}
				if(dimmTempReadings==null){
					throw new ChipException("KCS can't execute the DDR3 temperature row command.");
				}
				// For example "1e 20\nff" becomes ["1e","20ff"], since newlines are removed rather
				// than replaced by spaces; with "1e 20 ff" and index 1 the result is 0x20 = 32.
				String[] eachDimmTemp = dimmTempReadings.replace("\n", "").split(" ");
				int index = item.getParaIndex1().getOffset();

				// Only the upper bound is checked; a negative index raises
				// ArrayIndexOutOfBoundsException, which the outer catch turns into a
				// ChipException.
				if(index>eachDimmTemp.length-1)
				{
					throw new ChipException("There are only " + eachDimmTemp.length +
							" memory DIMM modules.");
				}

				int value = Integer.parseInt(eachDimmTemp[index], 16);
				logger.debug("Index={}, DDR3 memory DIMM temperature readings:{}", index, value);

				// 0xFF is reported as 0, so for example "ff" at the chosen index returns 0 rather
				// than 255.
				if (value == 0xFF) value = 0;

				return value;
			}

			// The first-run flag is tested outside the class lock that initialize takes.
			if(firstRun)	{
				firstRun = false;
				initialize(item);
			}

			byte data = 0;
			int reading=0;
			if (!switchSMBus(item)) {
				throw new ChipException("Cannot switch the SMBus mux for the \"" + item.getName() + "\" DDR3 memory DIMM.");
			}
			try{
				// Reads register 0x05 of the DIMM at item's slave address on the bus just selected
				// by the mux.
				data = getRawReading(item.getSource(), item.getBusType(), item.getSlave(), (byte)0x05);

				logger.debug("Dimm={}, source={}, bus={}, slave={}, reading={}", item.getName(), item.getSource(), item.getBusType(), item.getSlave(), data);

				// Bit 7 set means a negative temperature
				if ((data & 0x80) == 0x80)
					reading = -1*(0x80 - (data & 0x7F));
				else
					reading = data;

				// A raw 0xFF decodes to -1 and is reported as 0.
				if (reading == -1) reading = 0;

			}catch(ChipException ce){
				// A ChipException with the prefix below means the DIMM is not installed and leaves
				// reading at 0; any other ChipException is rethrown. A null message throws
				// NPE, which ends up as ChipException.
				if(ce.getMessage().indexOf("Error in getting a data byte from bustype=")==0){
					logger.debug("It has problem in reading the temperature for the \"{}\" DDR3 memory DIMM." +
							" The memory DIMM should be not installed!", item.getName());
					reading = 0;
				} else {
					throw ce;
				}
			}

			// Integer division truncates toward zero: a raw 0x3C (60) gives 30, and a raw 0xF0
			// (-16) gives -8.
			reading = reading / 2;

			logger.debug("Try to switch GPIO to {} for {}, and the reading={}", item.getOffset(), item.getName(), reading);

			return reading;
		}
		catch(RuntimeException ex)
		{
			// Covers the KCS parse errors (NumberFormatException, bad index) as well as failures
			// inside the port I/O helpers.
			logger.error("Fetch DDR3 Reading fail:",ex);
			throw new ChipException(ex);
		}
	}
}
