/*
 * Stores a high and low GPIO byte and converts them to and from "GPIO:" text; toString writes the
 * layout setAttribute reads.
 */
package com.velvera.ssm.tmhealth.config.memddr.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.tmhealth.config.memddr.IGpioConfig;

public class GpioConfigImpl implements IGpioConfig {
	private byte mHighGpio = 0;
	private byte mLowGpio = 0;

	@Override
	public byte getHighGpio() {
		return mHighGpio;
	}

	@Override
	public byte getLowGpio() {
		return mLowGpio;
	}

	@Override
	public void setHighGpio(byte highGpio) {
		mHighGpio = highGpio;
	}

	@Override
	public void setLowGpio(byte lowGpio) {
		mLowGpio = lowGpio;
	}

	@Override
	public void setAttribute(String attributeString) {
		// "GPIO:3,5" sets high 3 and low 5. "GPIO:7" sets only low to 7, because a single value is
		// the low one. Input without a second part, or with another name, is ignored. Values
		// outside -128..127, or non-numeric values, throw NumberFormatException from
		// Byte.parseByte.
		String attriName = StringUtil.getFirst(attributeString, ":");
		String attriValue = StringUtil.getSecond(attributeString, ":");
		if (null == attriValue) {
			return;
		}

		if (attriName.equalsIgnoreCase("GPIO")) {
			String gpioString = attriValue;

			String highGpio = StringUtil.getFirst(gpioString, ",");
			String lowGpio  = StringUtil.getSecond(gpioString, ",");
			if (highGpio != null && lowGpio != null) {
				this.setHighGpio(Byte.parseByte(highGpio));
				this.setLowGpio(Byte.parseByte(lowGpio));
			} else if (highGpio != null && lowGpio == null) {
				this.setLowGpio(Byte.parseByte(highGpio));
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder gpio = new StringBuilder();
		
		// High 0 and low 7 give "GPIO:7"; high 3 and low 0 give "GPIO:3,0", whose explicit zero
		// parses back as high 3 and low 0. Both zero give an empty string.
		if (0 != mHighGpio || 0 != mLowGpio) {
			if (0 == mHighGpio && 0 != mLowGpio) {
				gpio.append("GPIO:");
				gpio.append(Integer.toString(mLowGpio));
			} else if (0 != mHighGpio && 0 == mLowGpio) {
				gpio.append("GPIO:");
				gpio.append(Integer.toString(mHighGpio));
				gpio.append(",0");
			} else if (0 != mHighGpio && 0 != mLowGpio) {
				gpio.append("GPIO:");
				gpio.append(Integer.toString(mHighGpio));
				gpio.append(",");
				gpio.append(Integer.toString(mLowGpio));
			}
		}
		
		return gpio.toString();
	}
}
