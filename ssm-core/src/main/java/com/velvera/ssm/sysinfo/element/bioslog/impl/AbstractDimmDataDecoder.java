/*
 * Base for DIMM decoders that splits a hex string into processor, channel and DIMM indexes kept in
 * fields for subclasses.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.sysinfo.element.bioslog.IDimmMapping;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDimmDataDecoder implements IDimmMapping
{
	private Logger logger = LoggerFactory.getLogger(AbstractDimmDataDecoder.class);

	protected int mCpu = 0;
	protected int mChannel = 0;
	protected int mDimm = 0;

	/**
	 * Each index is two hex characters: "0A0103" gives 10, 1 and 3. A bad digit returns false with
	 * earlier fields already changed; a string under six characters throws from substring
	 * uncaught.
	 */
	protected boolean validDimmData(String dimmData) {
		try {
			mCpu = Integer.valueOf(dimmData.substring(0, 2), 16);// Cpu Index
			mChannel = Integer.valueOf(dimmData.substring(2, 4), 16);// DIMM channel index
			mDimm = Integer.valueOf(dimmData.substring(4, 6), 16); // DIMM index within DIMM Channel

		} catch(NumberFormatException e) {
			logger.error("Fails to parse DimmData:{}", dimmData);
			return false;
		}
		return true;
	}
}
