/*
 * Provides the ordinary reading path by passing byte reads, word reads and byte writes straight to
 * AbstractReadingProvider; word writes always throw ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

public class DefaultReadingProvider extends AbstractReadingProvider {

	@Override
	public byte[] getDataWord(int boardInstance, byte atPort, int slave,
			byte offset) throws ChipException {
		return super.getDataWord(boardInstance, atPort, slave, offset);
	}

	@Override
	public void setDataByte(int boardInstance, byte atPort, int slave,
			byte offset, byte data) throws ChipException {
		super.setDataByte(boardInstance, atPort, slave, offset, data);
	}

	/**
	 * Does not call the base class, so callers of setDataWord must expect this exception.
	 */
	@Override
	public void setDataWord(int boardInstance, byte atPort, int slave,
			byte offset, byte[] aData) throws ChipException {
		throw new ChipException("Not implement.");
	}

	@Override
	public byte getDataByte(int boardInstance, byte atPort, int slave,
			byte offset) throws ChipException {
		return super.getDataByte(boardInstance, atPort, slave, offset);
	}

}
