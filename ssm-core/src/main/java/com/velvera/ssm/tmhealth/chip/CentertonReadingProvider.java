/*
 * Drives the Centerton SMBus host controller by writing and reading its I/O registers one byte at
 * a time through HWFactory with bus type 4, where the register's port address takes the slave
 * position. A static initializer reads the controller's base address from PCI configuration space
 * and derives every register address from it. If that fails, INIT_ERROR is set and every
 * constructor call throws. Each public read or write runs triggerTransaction, which clears status,
 * programs the address, command and data registers, starts the cycle, waits on the status
 * register, and then reads results back into the caller's array.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.tmhealth.HWFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CentertonReadingProvider extends SouthBridgeReadingPorvider {

	private static Logger logger = LoggerFactory.getLogger(CentertonReadingProvider.class);

	/**
	 * Set only by the static initializer. It lets construction fail after class loading has
	 * already succeeded.
	 */
	private static boolean INIT_ERROR = false;

	/**
	 * These stay zero until initSMBusBaseAddress succeeds. Every access goes to an offset from the
	 * base.
	 */
	private static int SMBUS_BASE_ADDRESS = 0x00;
	private static int HOST_CONTROL = 0x00;
	private static int HOST_STATUS = 0x00;
	private static int HOST_CLOCK_DIV = 0x00;
	private static int TRANSMIT_SLAVE_ADDR = 0x00;
	private static int HOST_COMMAND = 0x00;
	private static int HOST_DATA0 = 0x00;
	private static int HOST_DATA1 = 0x00;
	
	static{
		try {
			initSMBusBaseAddress();
		} catch (ChipException e) {
			logger.error("Init Centerton addresses failed.", e);
			INIT_ERROR = true;
		}
	}
	
	public CentertonReadingProvider() {
		if(INIT_ERROR){
			throw new RuntimeException("Init centerton addresses failed.");
		}
	}

	private static void initSMBusBaseAddress() throws ChipException{
		HWFactory.SuperMon.INSTANCE.InitMon(4, 0, 0);
		// PCI configuration address: bus 0, device 31, function 0, register 0x40.
		int dwRegAddr = 0x8000F840;
		int[] dataArr = new int[2];
		// The address must be written to port 0xCF8 before the data is read from 0xCFC. Both calls
		// must succeed, or no address is set.
		if (HWFactory.setPortDWord(0x0cf8, dwRegAddr) &&
			HWFactory.getPortDWord(0x0cfc, dataArr)) {
			// The mask clears the low six bits and keeps bits 6 to 15: a raw value of 0xF001 gives
			// the base 0xF000.
			SMBUS_BASE_ADDRESS = dataArr[0] & 0x0000FFC0;
			HOST_CONTROL = SMBUS_BASE_ADDRESS + 0x00;
			HOST_STATUS = SMBUS_BASE_ADDRESS + 0x01;
			HOST_CLOCK_DIV = SMBUS_BASE_ADDRESS + 0x02;
			TRANSMIT_SLAVE_ADDR = SMBUS_BASE_ADDRESS + 0x04;
			HOST_COMMAND = SMBUS_BASE_ADDRESS + 0x05;
			HOST_DATA0 = SMBUS_BASE_ADDRESS + 0x06;
			HOST_DATA1 = SMBUS_BASE_ADDRESS + 0x07;
		} else {
			throw new ChipException("Can't get smbus base address for Centerton.");
		}
	}

	private void waitForSMBusReady(int statusRegister) throws ChipException{
		waitForSMBusReady(statusRegister, 0x08);
	}

	private void waitForTransactionDone(int statusRegister) throws ChipException{
		waitForSMBusBusy(statusRegister, 0x01);
	}

	private void waitForTransactionStart(int statusRegister) throws ChipException{
		waitForSMBusBusy(statusRegister, 0x09);
	}

	/**
	 * Reads the eight bytes from the base address upward and logs them at debug level. Index 3 has
	 * an empty name and is skipped.
	 */
	private static void dumpSMbusRegisterFromCenterton(int baseAddress) throws ChipException{
		String[] registerNameList = new String[]{
			"Host Control",
			"Host Status",
			"Host Clock Divider",
			"",
			"Transmit Slave Address",
			"Host Command",
			"Host Data 0",
			"Host Data 1"
		};

		StringBuffer dumpString = new StringBuffer();
		dumpString.append("----------------\n");
		for(int i = 0; i < registerNameList.length; i++){
			byte[] data = new byte[1];
			HWFactory.getDataByte((byte)4, baseAddress + i, (byte)0, data);
			dumpString.
				append(registerNameList[i] + ": " +
					ByteUtil.getHexStr(data[0])).
				append("\n");
			if(2 == i){
				// Together with the loop's own increment, this moves from index 2 to index 4, so
				// seven registers are printed.
				i++;//skip reserved register
			}
		}
		dumpString.append("----------------");
		logger.debug("Dump Centerton SMBus1.0 Register:\n {}", dumpString.toString());
	}

	/**
	 * The order of steps matters: status is cleared before any register is programmed, and the
	 * control write that starts the cycle comes last. Only then are the data registers read.
	 */
	private void triggerTransaction(int source, byte bus, int slave, byte register, Operation op, byte[] datas) throws ChipException{
		//Clear status and wait until the bus is ready
		clearStatus();
		//Program check delay count
		HWFactory.setDataByte((byte)4, HOST_CLOCK_DIV, (byte)0, (byte)0x54);
		//Program slave address and read/write cycle.
		int cycle = (op.equals(Operation.BYTE_READ) || op.equals(Operation.WORD_READ)) ? 0x01 : 0x00;
		// Shifts the address left by one bit and puts the cycle bit in bit 0. Only reads set
		// that bit: slave 0x2E gives 0x5D for a read and 0x5C otherwise.
		HWFactory.setDataByte((byte)4,
			TRANSMIT_SLAVE_ADDR, (byte)0,
			(byte)((slave << 1) | (byte)cycle));
		//Program host control command byte
		HWFactory.setDataByte((byte)4, HOST_COMMAND, (byte)0, register);
		//Program host data register
		if(op == Operation.WORD_READ || op == Operation.WORD_WRITE){
			// Word operations load both data registers. For reads, these hold whatever the
			// caller's array held, which is zero from the getters here.
			HWFactory.setDataByte((byte)4, HOST_DATA0, (byte)0, datas[0]);
			HWFactory.setDataByte((byte)4, HOST_DATA1, (byte)0, datas[1]);
		}else{
			HWFactory.setDataByte((byte)4, HOST_DATA0, (byte)0, datas[0]);
		}
		//Start the transaction.
		int transactionCode = (op == Operation.WORD_READ ||
			op == Operation.WORD_WRITE) ? 0x03 : 0x02;
		// Writes 0x1A to start a byte cycle and 0x1B to start a word cycle.
		HWFactory.setDataByte((byte)4,
			HOST_CONTROL, (byte)0x00, (byte)(0x18 | (byte)transactionCode));
		//Wait for the transaction to start and finish.
		waitForTransactionStart(HOST_STATUS);
		waitForTransactionDone(HOST_STATUS);
		//Read data.
		if(op == Operation.WORD_READ){
			// DATA0 goes to datas[0] and DATA1 to datas[1], and one single-byte buffer is reused
			// for both reads.
			byte[] dataH = new byte[1];
			HWFactory.getDataByte((byte)4, HOST_DATA0, (byte)0, dataH);
			datas[0] = dataH[0];
			HWFactory.getDataByte((byte)4, HOST_DATA1, (byte)0, dataH);
			datas[1] = dataH[0];
		}else if(op == Operation.BYTE_READ){
			byte[] dataH = new byte[1];
			HWFactory.getDataByte((byte)4, HOST_DATA0, (byte)0, dataH);
			datas[0] = dataH[0];
		}
	}

	@Override
	public byte getDataByte(int source, byte bus, int slave,
		byte offset) throws ChipException {
		byte[] datas = new byte[1];
		triggerTransaction(source, bus, slave, offset, Operation.BYTE_READ, datas);
		return datas[0];
	}

	@Override
	public byte[] getDataWord(int source, byte bus, int slave,
		byte offset) throws ChipException {
		byte[] datas = new byte[2];
		triggerTransaction(source, bus, slave, offset, Operation.WORD_READ, datas);
		return datas;
	}

	/**
	 * The dumps before and after the acknowledge and clear writes log the status change. The wait
	 * afterwards keeps programming from starting until the inherited ready check passes.
	 */
	private void clearStatus() throws ChipException{
		dumpSMbusRegisterFromCenterton(SMBUS_BASE_ADDRESS);
		//Acknowledge any error/advisory messages
		HWFactory.setDataByte((byte)4, HOST_CONTROL, (byte)0, (byte)0x80);
		//Clear the status register
		HWFactory.setDataByte((byte)4, HOST_STATUS, (byte)0, (byte)0x07);
		dumpSMbusRegisterFromCenterton(SMBUS_BASE_ADDRESS);
		waitForSMBusReady(HOST_STATUS);
	}

	@Override
	public void setDataByte(int source, byte bus, int slave, byte offset,
		byte data) throws ChipException {
		byte[] datas = new byte[1];
		datas[0] = data;
		triggerTransaction(source, bus, slave, offset, Operation.BYTE_WRITE, datas);
	}

	/**
	 * Only the first two bytes are copied. A shorter array makes System.arraycopy throw
	 * IndexOutOfBoundsException, and a null array makes it throw NullPointerException.
	 */
	@Override
	public void setDataWord(int source, byte bus, int slave, byte offset,
		byte[] data) throws ChipException {
		byte[] datas = new byte[2];
		System.arraycopy(data, 0, datas, 0, datas.length);
		triggerTransaction(source, bus, slave, offset, Operation.WORD_WRITE, datas);

	}
}
