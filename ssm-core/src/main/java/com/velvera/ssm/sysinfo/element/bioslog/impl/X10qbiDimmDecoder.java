/*
 * Builds a DIMM label as "DIMM", then a channel letter, then a 1-based slot number, from the
 * inherited mChannel and mDimm. It returns null when validDimmData rejects the input.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

public class X10qbiDimmDecoder extends AbstractDimmDataDecoder {

	@Override
	public String decodeDimmData(String string) {

		if (!validDimmData(string)) {
			return null;
		}

		// Channel 0 becomes 'A'. For example, channel 1 with DIMM 0 gives "DIMMB1".
		String letter = Character.toString((char) (mChannel + 0x41)); // use ASCII code for index
		String number = String.valueOf(mDimm + 1);

		return String.join("", "DIMM", letter, number);
	}
}
