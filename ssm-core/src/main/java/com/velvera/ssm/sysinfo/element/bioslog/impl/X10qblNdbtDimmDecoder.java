/*
 * Builds a DIMM label from the inherited mCpu, mChannel and mDimm. It returns null when
 * validDimmData rejects the input.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

public class X10qblNdbtDimmDecoder extends AbstractDimmDataDecoder {

	@Override
	public String decodeDimmData(String string) {

		if (!validDimmData(string)) {
			return null;
		}

		String number = String.valueOf(mCpu + 1);
		String letter = Character.toString((char) (mChannel + 0x41)); // use ASCII code for index
		String dimm = String.valueOf(mDimm + 1);

		// For example, CPU 0, channel 2 and DIMM 1 give "P1M1-DIMMC2". The fixed "M1" does not
		// change with any field.
		return String.join("", "P", number, "M1", "-DIMM", letter, dimm);
	}
}
