/*
 * Derives a 4-hex-digit board ID from PCI configuration data read through physical memory. Each
 * base address, 0x80000000 and then 0xE0000000, is read as a 48-byte block. The first block whose
 * opening two bytes match the vendor signature must also carry the subsystem vendor signature at
 * offset 44. The subsystem ID that follows it is formatted as hex. The singleton, the reader and
 * the cached ID work as in the $FID scanner.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoardIdByScanPCI {
	private static Logger logger = LoggerFactory.getLogger(BoardIdByScanPCI.class);
	private static long [] MEM_RANGE_START = {Long.valueOf("80000000", 16), Long.valueOf("E0000000", 16)};
	private static final byte [] VID_Signature = {(byte)0x86, (byte)0x80};
	private static final byte [] SVID_Signature = {(byte)0xD9, (byte)0x15};
	
	private static IPhysicalMem mPhysicalMem = null;
	private static BoardIdByScanPCI mInstance = null;
	private static String mBoardId = null;
	
	public synchronized static BoardIdByScanPCI getInstance() {
		if (null == mInstance) {
			mInstance = new BoardIdByScanPCI();
		}
		
		return mInstance;
	}
	private BoardIdByScanPCI() {
		// setup physical memory reader
		if (null == mPhysicalMem) {
			mPhysicalMem = (PlatformUtil.isLinux())? (new LinuxPhysicalMem()) : (new WindowsPhysicalMem());
		}
	}
	
	private byte [] getBoardId() throws SysInfoException  {
		logger.debug("Try to get PCI ...");
		byte [] tMemoryData = null;
		byte [] tResult = null;
		// Only the first matching base is used; when neither matches, tResult stays null and no
		// exception is thrown.
		for (long i : MEM_RANGE_START) {
			 tMemoryData = mPhysicalMem.getBytes(i, 48);
			 if (VID_Signature[0] == tMemoryData[0] &&
				 VID_Signature[1] == tMemoryData[1]){
				 tResult = findSSID(tMemoryData);
				 break;
			 }
		}
		return tResult;
	}
	private byte [] findSSID(byte [] memoryData) throws SysInfoException {
		// Offsets 44 and 45 must hold the subsystem vendor signature; on a mismatch the exception
		// is logged by the caller, which then returns null.
		if (SVID_Signature[0] != memoryData[44] ||
			SVID_Signature[1] != memoryData[45]) {
			throw new SysInfoException("Fails to find PCI via PCI.");
		}
		
		// Subsystem ID is the 2 bytes following the 2-byte subsystem vendor ID
		byte [] subSystemDeviceID = new byte[2];
		// Copies offsets 46 and 47.
		System.arraycopy(memoryData, 44 + 2, subSystemDeviceID, 0, subSystemDeviceID.length);

		return subSystemDeviceID;
	}
	public String get4DigitsBoardId() {
		if (null != mBoardId) {
			return mBoardId;
		}
		
		try {
			byte [] tBoardId = getBoardId();
			if (null != tBoardId) {
				// The bytes are little-endian. For {0x34, 0x12} this gives (0x12 << 8) | 0x34 =
				// 0x1234, printed as "1234". Masking with 0xFF stops bytes above 0x7F from
				// sign-extending.
				mBoardId = String.format("%04X", ((tBoardId[1] & 0xFF) << 8) | (tBoardId[0] & 0xFF));
			}
		} catch (SysInfoException e) {
			logger.error("Fails to find Board ID via PCI.", e);
		} catch (Exception e) {
			logger.error("Fails to find Board ID via PCI.", e);
		}
		logger.info("Board ID = {}" , ((mBoardId == null) ? null : mBoardId));
		return mBoardId;
	}
}
