/*
 * Declares byte and word reads and writes to one register, addressed by source, port byte, slave
 * address and offset, with failures reported as ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

public interface IReadingProvider {
	public byte[] getDataWord(int source, byte atPort, int slave, byte offset)
			throws ChipException;

	public void setDataByte(int source, byte atPort, int slave, byte offset,
			byte data) throws ChipException;

	public void setDataWord(int source, byte atPort, int slave, byte offset,
			byte[] aData) throws ChipException;

	public byte getDataByte(int source, byte atPort, int slave, byte offset)
			throws ChipException;
}
