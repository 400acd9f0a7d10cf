/*
 * Builds a DIMM label with a 1-based CPU number, a channel letter and a 1-based slot from the
 * inherited fields. It returns null when validDimmData rejects the input.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

public class X11DimmDecoder extends AbstractDimmDataDecoder {

	@Override
	public String decodeDimmData(String string) {

		if (!validDimmData(string)) {
			return null;
		}

		String cpu = String.valueOf(mCpu + 1);
		String channel = Character.toString((char) (mChannel + 0x41)); // use ASCII code for index
		String dimm = String.valueOf(mDimm + 1);

		// For example, CPU 1, channel 0 and DIMM 0 give "P2 DIMMA1".
		return String.join("", "P", cpu, " DIMM", channel, dimm);
	}
}
