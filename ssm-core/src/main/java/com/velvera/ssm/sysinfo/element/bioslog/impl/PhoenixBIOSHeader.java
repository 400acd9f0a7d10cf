/*
 * Finds the Phoenix NVRAM header by scanning physical memory for the "BCPNVS" signature, once,
 * when the class loads. It keeps the signature address, the NVRAM base address and the total size
 * in static fields. Any access to a static member, such as NVRAMBaseAddress from the log reader,
 * therefore triggers the platform-specific memory scan first. getBiosInformation only formats
 * these values for logging.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

public class PhoenixBIOSHeader {
	public static final byte PhoenixBIOHeader[] = {
		'B', 'C', 'P', 'N', 'V', 'S' // NVRAM signature "BCPNVS"
	};
	public static long NVRAMBaseAddress = 0;
	public static long NVRAMTotalSize = 0;
	private static long mSignatureAddress = 0;

	static {

		IPhysicalMem physicalMem = null;
		// The Linux reader is used on Linux, and the Windows reader on every other platform.
		if (PlatformUtil.isLinux()) {
			physicalMem = new LinuxPhysicalMem();
		} else {
			physicalMem = new WindowsPhysicalMem();
		}

		mSignatureAddress = physicalMem.find(PhoenixBIOHeader);
		// The header read is 18 bytes long, which covers offsets 0 to 17 used below.
		byte[] bytes = physicalMem.getBytes(mSignatureAddress, 18);

		// The bytes are listed from offset 17 down to 14, so the byte at the highest offset comes
		// first in the array passed to hexStringToLong.
		String str[] = { ByteUtil.toHexString(bytes[17]) + "", ByteUtil.toHexString(bytes[16]) + "",
				ByteUtil.toHexString(bytes[15]) + "", ByteUtil.toHexString(bytes[14]) + "" };
		NVRAMBaseAddress = MemoryUtil.hexStringToLong(str);
		// The total size comes from the two bytes at offsets 10 and 11 of the header.
		NVRAMTotalSize = Converter.getShortValue(bytes[10], bytes[11]);
	}

	public static String getBiosInformation() {

		StringBuilder sb = new StringBuilder();
		sb.append("=============== Phoenix BIOS Header Structure =============").append("\n");
		sb.append("Phoenix Signature = ").append("BCPNVS").append("\n");
		sb.append("Phoenix Signature Address = ").append(MemoryUtil.displayAddress(PhoenixBIOSHeader.mSignatureAddress))
				.append("\n");
		sb.append("NVRAM Base Address = ").append(MemoryUtil.displayAddress(PhoenixBIOSHeader.NVRAMBaseAddress))
				.append("\n");
		sb.append("NVRAM Total Size  = ").append(MemoryUtil.displayAddress(PhoenixBIOSHeader.NVRAMTotalSize))
				.append("\n");

		return sb.toString();
	}
}
