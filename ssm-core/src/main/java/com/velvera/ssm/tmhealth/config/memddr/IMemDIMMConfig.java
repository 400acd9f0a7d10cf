/*
 * Describes a memory DIMM setup: a GPIO byte pair, an appendable list of item configs, and their
 * GPIO text.
 */
package com.velvera.ssm.tmhealth.config.memddr;

import java.util.List;

public interface IMemDIMMConfig {

	byte getHighGpio();

	void setHighGpio(byte highGpio);

	byte getLowGpio();

	void setLowGpio(byte lowGpio);

	List<IMemDIMMItemConfig> getMemDIMMItems();

	void addMemDIMMItem(IMemDIMMItemConfig config);

	String getGpioString();
}
