/*
 * Finds a board ID by searching physical memory from 0xffe00000 for the $FID signature and reading
 * the 5 bytes that start 7 bytes past it. The first constructor call of the lazily created
 * singleton picks a Linux or Windows physical-memory reader. get4DigitsBoardId calls
 * get5DigitsBoardId, which calls getBoardId and caches the decoded string in a static field. Any
 * failure is logged and returns null, which is not cached.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoardIdByScanFID {
	private static Logger logger = LoggerFactory.getLogger(BoardIdByScanFID.class);
	private static long MEM_RANGE_START = Long.valueOf("ffe00000", 16);
	private static final byte [] FIDSignature = {0x24, 0x46, 0x49, 0x44};
	/**
	 * Holds the address of the latest signature search, or -1 when find reports no hit; it is
	 * static, so every caller shares it.
	 */
	protected static long mFoundSignatureAddress = 0L;
	
	private static IPhysicalMem mPhysicalMem = null;
	private static BoardIdByScanFID mInstance = null;
	private static String mBoardId = null;

	public synchronized static BoardIdByScanFID getInstance() {
		if (null == mInstance) {
			mInstance = new BoardIdByScanFID();
		}
		
		return mInstance;
	}
	private BoardIdByScanFID() {
		// setup physical memory reader
		if (null == mPhysicalMem) {
			mPhysicalMem = (PlatformUtil.isLinux())? (new LinuxPhysicalMem()) : (new WindowsPhysicalMem());
		}
	}
	
	private byte [] getBoardId() throws SysInfoException {
		// Get Board ID
		//   Board ID is the 5 bytes at offset 7 from the $FID signature.
		
		logger.debug("Try to get $FID Signature ...");
		// The search gets a copy of the signature, so nothing find does to its array can change
		// the constant.
		byte [] signatureCopy = new byte[FIDSignature.length];
		System.arraycopy(FIDSignature, 0, signatureCopy, 0, FIDSignature.length);
		mFoundSignatureAddress = mPhysicalMem.find(MEM_RANGE_START, signatureCopy);
		logger.info("FID Signature Address = {}", MemoryUtil.displayAddress(mFoundSignatureAddress));
		if (-1 != mFoundSignatureAddress) {
			// Example: a hit at 0xffe01000 reads the 5 bytes from 0xffe01007 through 0xffe0100b.
			return mPhysicalMem.getBytes((mFoundSignatureAddress + 7), 5);
		}
		
		throw new SysInfoException("Fails to find \"$FID\" signature.");
	}
	public String get5DigitsBoardId() {
		if (null != mBoardId) {
			return mBoardId;
		}
		
		try {
			// The bytes are decoded with the platform default charset.
			mBoardId = new String (getBoardId());
		} catch (SysInfoException e) {
			logger.error("Fails to find Board ID via $FID.", e);
		} catch (Exception e) {
			logger.error("Fails to find Board ID via $FID.", e);
		}
		
		logger.info("FID Signature Address = {}" , ((mBoardId == null) ? null : mBoardId.substring(1)));
		return mBoardId;
	}
	public String get4DigitsBoardId() {
		// Drops the first character, so "ABCDE" becomes "BCDE". On success the second call returns
		// the cached value, and on null the ternary makes only one call.
		return (get5DigitsBoardId() == null) ? null : get5DigitsBoardId().substring(1);
	}
}
