/*
 * Builds a DIMM label whose channel letters run on across CPUs. It returns null when validDimmData
 * rejects the input.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

public class X9NX10DimmDecoder extends AbstractDimmDataDecoder {

	@Override
	public String decodeDimmData(String string) {

		if (!validDimmData(string)) {
			return null;
		}

		String cpu = String.valueOf(mCpu + 1);
		// Each CPU takes four letters. For example, CPU 1 and channel 2 give 2+4+0x41 = 'G', so
		// DIMM 0 becomes "P2_DIMMG1".
		String channel = Character.toString((char) (mChannel + mCpu * 4 + 0x41)); // use ASCII code for index
		String dimm = String.valueOf(mDimm + 1);

		return String.join("", "P", cpu, "_DIMM", channel, dimm);
	}
}
