/*
 * Holds one parameter's settings read from "key=value" lines: its name, slave, offset, bit mask,
 * thresholds and data address. setAttribute routes each line to a setter, parsing numbers as hex
 * and thresholds as decimal, and tolerates some bad values by ignoring or logging them. toString
 * writes the values back under a "[Parameter]" header, leaving out the bit mask, thresholds and
 * data address while they hold their unset defaults. Thresholds are nullable Doubles so that "not
 * set" stays distinct from zero.
 */
package com.velvera.ssm.tmhealth.config.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.tmhealth.config.IParameterConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is implementation of parameter configuration.
 */

public class ParameterConfigImpl implements IParameterConfig {

	public ParameterConfigImpl() {
		mName = "";
		mSlave = 0;
		mOffset = 0;
		// 0xff cast to byte is -1, which toString treats as "no mask" and omits.
		mBitMask = (byte)0xff;
		mPWSPSMISlave = false;

		mThreshold = null;
		mFactoryThreshold = null;
		mDataAddress = 0;
	}
	
	@Override
	public void setAttribute(String line) {
		String result = StringUtil.getSecond(line, "=");
		String key = StringUtil.getFirst(line, "=");
		if(null == result) {
			return;
		}
		
		if(key.equalsIgnoreCase("parameter")) {
			setName(result);
		} 
		else if (key.equalsIgnoreCase("slave")) {
			// A non-hex slave is not an error: the marker "#SPWSPSMI#" raises the flag and leaves
			// mSlave unchanged, and any other text is ignored silently.
			try {		
				setSlave(Integer.parseInt(result, HEX_VALUE));
			}
			catch (NumberFormatException e) {
				if(result.equalsIgnoreCase("#SPWSPSMI#")) {
					mPWSPSMISlave = true;
				}
			}
		}
		else if (key.equalsIgnoreCase("offset")) {
			setOffset(Short.parseShort(result, HEX_VALUE));
		}
		else if (key.equalsIgnoreCase("bitmask")) {
			// Parsed as a short and then cast, keeping only the low 8 bits: "ff" gives 255 and
			// "1ff" gives 511, and both store -1.
			setBitMask((byte) Short.parseShort(result, HEX_VALUE));
		}
		else if (key.equalsIgnoreCase("threshold")) {
			try {
				// A bad number is logged and the previous threshold kept; the logged name is empty
				// if the "parameter" line has not been read yet.
				setThreshold(Double.parseDouble(result));
			}
			catch (Exception e) {
				logger.warn("Ignore to parse threshold string {} for {}.", result, mName);
			}
		}
		else if (key.equalsIgnoreCase("factoryThreshold")) {
			try {
				setFactoryThreshold(Double.parseDouble(result));
			}
			catch (Exception e) {
				logger.warn("Ignore to parse factory threshold string {} for {}.", result, mName);
			}
		}
		else if (key.equalsIgnoreCase("dataAddress")) {
			setDataAddress(Integer.parseInt(result, HEX_VALUE));
		}
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public short getOffset() {
		return mOffset;
	}

	@Override
	public int getSlave() {
		return mSlave;
	}
	
	@Override
	public void setName(String name) {
		mName = name;
	}
		
	@Override
	public void setOffset(short offset) {
		mOffset = offset;
	}

	@Override
	public void setSlave(int slave) {
		mSlave = slave;		
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[Parameter]\n");
		result.append("Slave=").append(Integer.toHexString(getSlave())).append("\n");
		// Signed hex, the form setAttribute parses back, so 0x1ff prints as "1ff" and -1 as "-1".
		result.append("Offset=").append(Integer.toString(getOffset(), HEX_VALUE)).append("\n");
		if(-1 != getBitMask()) {
			final String tmpValue, ZERO_STR = "ffffff";
			// A negative byte widens to a sign-extended int, so mask 0x80 (-128) prints as
			// "ffffff80" and dropping the first six characters leaves "80"; a positive mask such
			// as 0x0f prints "f" unchanged.
			tmpValue = Integer.toHexString(getBitMask());
			result.append("BitMask=");
			if(tmpValue.length() > ZERO_STR.length()) {
				result.append(tmpValue.substring(ZERO_STR.length()));
			}
			else {
				result.append(tmpValue);
			}
			result.append("\n");
		}
		result.append("Parameter=").append(getName()).append("\n");
		if(getThreshold() != null) {
			final String strThreshold = Double.toString(getThreshold());
			result.append("Threshold=").append(strThreshold).append("\n");
		}
		if(getFactoryThreshold() != null) {
			final String strFactoryThreshold = Double.toString(getFactoryThreshold());
			result.append("FactoryThreshold=").append(strFactoryThreshold).append("\n");
		}
		// A data address of 0 counts as unset and is not written.
		if(getDataAddress() != 0) {
			final String strDataAddress = Integer.toHexString(getDataAddress());
			result.append("DataAddress=").append(strDataAddress).append("\n");			
		}
		return result.toString();
	}
		
	@Override
	public String getKey() {
		// The key is the name, so MotherboardConfigImpl.getParameter finds this entry by its
		// "Parameter=" value, ignoring case.
		return getName();
	}

	@Override
	public byte getBitMask() {
		return mBitMask;
	}

	@Override
	public void setBitMask(byte bitMask) {
		mBitMask = bitMask;
	}
	
	@Override
	public boolean containPWSPSMISlave() {
		return mPWSPSMISlave;
	}
	
	@Override
	public void setThreshold(final double value) {
		mThreshold = value;
	}

	@Override
	public void setFactoryThreshold(final double value) {
		mFactoryThreshold = value;
	}	

	@Override
	public Double getFactoryThreshold() {
		return mFactoryThreshold;
	}

	@Override
	public Double getThreshold() {
		return mThreshold;
	}
	
	@Override
	public void setDataAddress(int dataAddress) {
		mDataAddress = dataAddress;
	}
	
	@Override
	public int getDataAddress() {
		return mDataAddress;
	}
	
	@Override
	public void setThreshold(final Double value) {
		mThreshold = value;
	}

	@Override
	public void setFactoryThreshold(final Double value) {
		mFactoryThreshold = value;
	}	

    private static Logger logger = LoggerFactory.getLogger(ParameterConfigImpl.class);
	private String mName;
	private int mSlave;
	private short mOffset;
	
	private byte mBitMask;
    private final static int HEX_VALUE = 16;

	private boolean mPWSPSMISlave;  

	private Double mFactoryThreshold;
	private Double mThreshold;	
	private int mDataAddress;
}
