/*
 * Keeps the behaviour of ChipW83627EHG but replaces switch reset with a fixed sequence of byte
 * reads and writes through HWFactory. The sequence reads one configuration byte, writes it back
 * with bit 5 set and then cleared, and then reads the item's own register to log the switch state.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title: ChipW83627EHF.java</p>
 * <p>Description: W83627EHF chip implementation</p>
 */
public class ChipW83627EHF extends ChipW83627EHG {

	/** Log record*/
	private static Logger logger = LoggerFactory.getLogger(ChipW83627EHF.class);

	private static final byte[] SWITCH_READ_BITMASK = { 0x10 };

	@Override
	public void resetSwitch(IMonitorItemObject mio) throws ChipException {

		byte[] buf = { 0 };

		if ((mio.getBusType() | (1<<2)) == ((1<<2) | mio.getBusType())) {

			// The calls run left to right, and the || chain stops at the first one that returns
			// false, which leads to the exception. Each access writes a selector to 0x2E and then
			// reads or writes 0x2F. sleep always returns true, so it only adds three 500 ms
			// pauses.
			if( !HWFactory.setDataByte((byte) 0x04, 0x2E, (byte) 0x00, (byte) 0x87) ||				//1. Read register 0xE6 of logical device 0x0A.
					!HWFactory.setDataByte((byte) 0x04, 0x2E, (byte) 0x00, (byte) 0x87) ||	
					!HWFactory.setDataByte((byte) 0x04, 0x2E, (byte) 0x00, (byte) 0x07) ||	
					!HWFactory.setDataByte((byte) 0x04, 0x2F, (byte) 0x00, (byte) 0x0A) || 	
					!HWFactory.setDataByte((byte) 0x04, 0x2E, (byte) 0x00, (byte) 0xE6) ||	
					!HWFactory.getDataByte((byte) 0x04, 0x2F, (byte) 0x00, buf) ||
					!sleep(500) ||
					!HWFactory.setDataByte((byte) 0x04, 0x2E, (byte) 0x00, (byte) 0xE6) ||	//2. Set Bit 5.
					!HWFactory.setDataByte((byte) 0x04, 0x2F, (byte) 0x00,(byte) (buf[0] | 0x20)) || 
					!sleep(500) ||
					!HWFactory.setDataByte((byte) 0x04, 0x2E, (byte) 0x00, (byte) 0xE6) ||	//3. Clear Bit 5.
					!HWFactory.setDataByte((byte) 0x04, 0x2F, (byte) 0x00,(byte) (buf[0] & 0xDF)) ||
					!HWFactory.setDataByte((byte) 0x04, 0x2E, (byte) 0x00, (byte) 0xAA) ||	//4. Read the switch status.
					!sleep(500) || 
					!HWFactory.getDataByte(mio.getBusType(), mio.getSlave(),(byte)  mio.getOffset(), buf) ||
					!HWFactory.getDataByte(mio.getBusType(), mio.getSlave(), (byte) mio.getOffset(), buf)) {
				
				throw new ChipException("Reset switch error...");

			} else {

				// The item register is read twice into buf and only the second value is kept. Only
				// its 0x10 bit is logged at debug level; it is not returned.
				byte status = (byte) (buf[0] & SWITCH_READ_BITMASK[0]);
				logger.debug("set switch reading={}",status);				
			
			}
		}
	}

    /**
     * Logs an interruption, keeps the interrupt flag set and always returns true, so it can sit inside the
     * resetSwitch condition chain.
     */
    public static boolean sleep(long timetoSleep) {
		try {
			Thread.sleep(timetoSleep);
		} catch (InterruptedException e) {
			logger.debug( e.toString(), e);
			Thread.currentThread().interrupt();
		}
		return true;
	}
}
