/*
 * Reads and writes single bytes and two-byte words on a monitoring chip for the reading-provider
 * interface. Reads use the IPMI power-supply calls when the source is 1 and KCS is reported ready,
 * and HWFactory bus access otherwise; a null IPMI result or a false HWFactory result becomes a
 * ChipException carrying the addresses in hex. Writes go through HWFactory, and can be wrapped in
 * a RetryableTask whose policy combines an attempt count with ChipException matching. The instance
 * methods delegate to the static helpers.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.common.exec.retry.AttemptRetryablePolicy;
import com.velvera.ssm.common.exec.retry.CompositeRetryablePolicy;
import com.velvera.ssm.common.exec.retry.ExceptionRetryablePolicy;
import com.velvera.ssm.common.exec.retry.IRetryablePolicy;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.tmhealth.HWFactory;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractReadingProvider implements IReadingProvider{

	private static Logger logger = LoggerFactory.getLogger(AbstractReadingProvider.class);

	@Override
	public byte getDataByte(int source, byte busType, int slave, byte offset) throws ChipException {
		return getRawReadingNative(source, busType, slave, offset);
	}

	@Override
	public void setDataByte(int source, byte busType, int slave, byte offset, byte data) throws ChipException {
		// The source is not passed on, so writes take the HWFactory path whatever the source is.
		setRawReadingNative(busType, slave, offset, data);
	}

	@Override
	public byte[] getDataWord(int source, byte busType, int slave, byte offset) throws ChipException {
		return getWordRawReading(source, busType, slave, offset);
	}

	/**
	 * Returns a new two-element array, element 0 as the low byte and element 1 as the high byte.
	 * Both elements start at zero and are overwritten only on success.
	 */
	protected static byte[] getWordRawReading(int source, byte busType, int slave,
			byte offset) throws ChipException {
		byte[] data = new byte[2];

		data[0] = 0x00;
		data[1] = 0x00;
		
		// Source 1 is read through IPMI when KCS is ready; IPMI takes the doubled slave address.
		if (source == 1 && IpmiUtil.getKcsReadyConfig()) {
			// The cast keeps the low eight bits of the doubled address: slave 0x2E gives 0x5C,
			// while slave 0x80 wraps to 0x00.
			Byte[] d = IpmiUtil.getPowerSupplyWord
									((byte) (slave * 2), offset);
			if (null == d) {
				throw new ChipException("Error in getting a data byte through IPMI " + 
				"from slave=" + Integer.toHexString(slave) + " offset=" + Integer.toHexString(0xFF & offset));
			} else {
				data[0] = d[0];
				data[1] = d[1];
			}
		}
		else {
			// HWFactory fills the caller's array in place and reports failure only through its
			// boolean result.
			if (!HWFactory.getDataWord(busType, slave, offset, data)) {
				throw new ChipException("Error in getting a data byte " + 
						"from bustype=" + Integer.toHexString(busType) + " slave=" + Integer.toHexString(slave) +
						" offset=" + Integer.toHexString(0xFF & offset));
			}
		}
		logger.trace("=>getRawReading({}, {}, {}) returns L[{}] H[{}]", busType, slave, offset, data[0], data[1]);

		return data;
	}

	public static byte getRawReadingNative(int source, byte busType, int slave,
			byte offset) throws ChipException {
		byte[] data = new byte[1];

		data[0] = 0x00;
		
		// Source 1 is read through IPMI when KCS is ready; IPMI takes the doubled slave address.
		if (source == 1 && IpmiUtil.getKcsReadyConfig()) {
			// A null Byte means the IPMI read failed; a non-null value is unboxed into the buffer.
			Byte d = IpmiUtil.getPowerSupplyByte
									((byte) (slave * 2), offset);
			if (null == d) {
				throw new ChipException("Error in getting a data byte through IPMI " + 
				"from slave=" + Integer.toHexString(slave) + " offset=" + Integer.toHexString(0xFF & offset));
			} else {
				data[0] = d;
			}
		}
		else {
			// The one-element array serves as an out-parameter for HWFactory.
			if (!HWFactory.getDataByte(busType, slave, offset, data)) {
				throw new ChipException("Error in getting a data byte " + 
						"from bustype=" + Integer.toHexString(busType) + " slave=" + Integer.toHexString(slave) +
						" offset=" + Integer.toHexString(0xFF & offset));
			}
		}
		logger.trace("=>getRawReading({}, {}, {}) returns {}, source = {}", busType, slave, offset, data[0], source);
		return data[0];
	}

	/**
	 * Writes one byte through HWFactory without retrying, then optionally reads it back for
	 * diagnostics.
	 */
	protected static void setRawReadingNative(byte busType, int slave,
			byte offset, byte data) throws ChipException {
		logger.trace("setRawReading({}, {}, {}, {})", busType, slave, offset, data);
		boolean setResult = HWFactory.setDataByte(busType, slave, offset, data);

		// The read-back happens only at trace level and uses source 0, so it goes through
		// HWFactory. A mismatch is logged, not thrown. The read-back runs before the write result
		// is checked, so a failed read-back throws its own ChipException first.
		if (logger.isTraceEnabled()) {
			byte realData = AbstractReadingProvider.getRawReadingNative(0, busType, slave, offset);

			if (realData != data) {
				logger.debug("Expect value={}, real value{}", data, realData);
			}
		}

		if (!setResult) {
			throw new ChipException("Error in setting a data byte '" + data + "' to " +
					"bustype=" + Integer.toHexString(busType) + " slave=" + Integer.toHexString(slave) +
					" offset=" + Integer.toHexString(0xFF & offset));
		}
	}

	/**
	 * Runs the single-attempt write inside a RetryableTask and always surfaces failures as
	 * ChipException.
	 */
	public static void setRawReadingNative(final byte aBusType, final int aSlave,
			final byte aOffset, final byte aData, boolean neededRetry) throws ChipException {
		Callable<Void> command = new Callable<Void>() {
			// Each call creates a fresh counter. The first call sees zero and logs nothing, and
			// only later calls log a retry.
			private int count = 0;

			@Override
			public Void call() throws Exception {
				if (count != 0) {
					logger.debug("Retry to set data to aBusType={},aSlave={},aOffset={},data={}",
							aBusType, aSlave, aOffset, aData);
				}
				count++;
				AbstractReadingProvider.setRawReadingNative(aBusType, aSlave, aOffset, aData);
				return null;
			}
		};

		RetryableTask commandTask = new RetryableTask(command);

		// neededRetry chooses an attempt count of 3 or 0 for the first policy. The second policy
		// matches ChipException.
		commandTask.setRetryablePolicy(new CompositeRetryablePolicy(Arrays
				.asList(new IRetryablePolicy[] {
						neededRetry ?
								new AttemptRetryablePolicy(3) :
								new AttemptRetryablePolicy(0),
						new ExceptionRetryablePolicy(ChipException.class)
				})));

		try {
			commandTask.call();
		} catch (ChipException e) {
			throw e;
		} catch (Throwable t) {
			throw new ChipException(t);
		}
	}
}
