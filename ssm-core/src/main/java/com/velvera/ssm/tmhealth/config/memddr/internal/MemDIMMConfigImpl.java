/*
 * Plain holder for the memory DIMM config: a GPIO byte pair plus an ordered list of item configs.
 * The list is created once in the constructor and grows through addMemDIMMItem. getGpioString
 * renders the pair as decimal text without any prefix.
 */
package com.velvera.ssm.tmhealth.config.memddr.internal;

import com.velvera.ssm.tmhealth.config.memddr.IMemDIMMConfig;
import com.velvera.ssm.tmhealth.config.memddr.IMemDIMMItemConfig;

import java.util.ArrayList;
import java.util.List;

public class MemDIMMConfigImpl implements IMemDIMMConfig {

	private byte mHighGpio;
	private byte mLowGpio;
	private final List<IMemDIMMItemConfig> mMemDIMMItems;

	public MemDIMMConfigImpl() {

		mMemDIMMItems = new ArrayList<IMemDIMMItemConfig>();
	}

	public byte getHighGpio() {
		return mHighGpio;
	}

	public void setHighGpio(byte highGpio) {
		mHighGpio = highGpio;
	}

	public byte getLowGpio() {
		return mLowGpio;
	}

	public void setLowGpio(byte lowGpio) {
		mLowGpio = lowGpio;
	}

	/**
	 * Returns the internal list itself, so changes made by callers show up here.
	 */
	public List<IMemDIMMItemConfig> getMemDIMMItems() {
		return mMemDIMMItems;
	}

	public void addMemDIMMItem(IMemDIMMItemConfig item) {
		mMemDIMMItems.add(item);
	}

	@Override
	public String getGpioString() {
		// Both zero yield an empty string. Otherwise high 3 with low 5 gives "3,5", high 3 with
		// low 0 gives "3,0", and high 0 with low 7 gives "7".
		if (0 == mHighGpio && 0 == mLowGpio) {
			return "";
		}
		
		StringBuilder gpio = new StringBuilder();
		
			if (0 == mHighGpio && 0 != mLowGpio) {
				gpio.append(mLowGpio);
			} else if (0 != mHighGpio && 0 == mLowGpio) {
				gpio.append(mHighGpio);
				gpio.append(",0");
			} else if (0 != mHighGpio && 0 != mLowGpio) {
				gpio.append(mHighGpio);
				gpio.append(",");
				gpio.append(mLowGpio);
			}
		
		return gpio.toString();
	}
}
