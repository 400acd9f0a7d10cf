/*
 * Reads the BIOS event log from physical memory and passes its raw records to DMIEventLogMgr.
 * find() makes sure the shared AMIBIOSHeader state is loaded and places the log area at 4 GiB
 * minus the BIOS block size and supported NVRAM. It adds the type 15 log data offset, locates a
 * header at one of two fixed offsets or by a scan, and parses the bytes that follow it.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;
import com.velvera.ssm.sysinfo.element.bioslog.IBiosLogReader;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type15;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AMIBiosLogReader implements IBiosLogReader {
	/**
	 * Distances from the log data start at which a header is expected to end; C000 is tried before
	 * B000.
	 */
	private static String MEM_OFFSET_1 = "C000";
	private static String MEM_OFFSET_2 = "B000";
	/**
	 * A header is recognised only by its first byte equalling this value, checked at 16-byte
	 * strides.
	 */
	public static final byte[] LogHeaderSignature = { 1 };
	public static final int LOG_HEADER_LENGTH = 16;

	private Logger logger = LoggerFactory.getLogger(AMIBiosLogReader.class);
	private Type15 mType15 = null;
	private IPhysicalMem mPhysicalMem = null;

	/**
	 * A missing type 15 table leaves mType15 null, in which case find() returns an empty list.
	 */
	public AMIBiosLogReader(IPhysicalMem physicalMem) {
		this.mPhysicalMem = physicalMem;
		SystemSmBiosProvider smbios = SystemSmBiosProvider.getInstance();
		List<?> type15List = smbios.getTablesByType(15);
		if(null != type15List && 0 != type15List.size())
		{
			mType15 = (Type15) type15List.get(0);
		}
	}

	public AMIBiosLogReader(IPhysicalMem physicalMem, Type15 type15)
	{
		this.mPhysicalMem = physicalMem;
		this.mType15 = type15;
		if(null == mType15)
		{
			throw new InternalErrorException("Fails to get DMI Type 15.");
		}
	}

	public static void main(String[] args) {
		IPhysicalMem mPhysicalMem = null;
		if(PlatformUtil.isLinux())
		{
			mPhysicalMem = new LinuxPhysicalMem();
		}
		else
		{
			mPhysicalMem = new WindowsPhysicalMem();
		}
		AMIBiosLogReader smdb = new AMIBiosLogReader(mPhysicalMem);
		List<DMIEventLog> logs = smdb.find();
		System.out.println("Total " + logs.size() + " logs are found.");
	}

	@Override
	public List<DMIEventLog> find() {
		// Discovery state is shared by all readers and reruns only while SignatureAddress is 0,
		// such as after it stopped on a zero ROM size.
		if(0 == AMIBIOSHeader.SignatureAddress) {
			AMIBIOSHeader.findLogBaseAddress();
		}
		
		logger.debug("BiosHeaderInformation = {} ", AMIBIOSHeader.getBiosHeaderInformation());
		logger.debug("BiosSectionInformation = {}", AMIBIOSHeader.getBiosSectionInformation());
		
		if(-1 == AMIBIOSHeader.SignatureAddress)
		{
			return new ArrayList<DMIEventLog>();
		}
		return parseElog();
	}
	
	/**
	 * Skips header discovery and uses the caller's base; unlike find(), it needs mType15 to be
	 * set.
	 */
	public List<DMIEventLog> find(long baseAddress, int range) 
	{
		return parseElog(baseAddress, mType15.getLogDataStartOffset(), range);
	}

	private List<DMIEventLog> parseElog() {
		long region = AMIBIOSHeader.BiosBlockSize;
		long range = AMIBIOSHeader.BiosSupportedNVRAM;
		if(0 == region || 0 == range || null == mType15)
		{
			return new ArrayList<DMIEventLog>();
		}
		logger.debug("ROMImageSize = {} ", AMIBIOSHeader.ROMImageSize);
		// Block size 0x100000 and NVRAM 0x10000 give 0x100000000 - 0x100000 - 0x10000 =
		// 0xFFEF0000.
		long baseAddress = Long.valueOf("100000000", 16) - region - range;
		return parseElog(baseAddress, mType15.getLogDataStartOffset(), (int)range);
	}

	private List<DMIEventLog> parseElog(long baseAddress, long logDataStartOffset, int range) {
		logger.info("LOG baseAddress = {} ", MemoryUtil.displayAddress(baseAddress));
		logger.info("LOG dataOffset = {} ", MemoryUtil.displayAddress(logDataStartOffset));

		long logAddress = baseAddress + logDataStartOffset;

		long startAddress = -1;
		long headerAddress = -1;
		// try the fixed offsets first, then search the whole range
		headerAddress = logAddress + Long.valueOf(MEM_OFFSET_1, 16) - LOG_HEADER_LENGTH;
		if(-1 == findLogHeader(mPhysicalMem.getBytes(headerAddress, LOG_HEADER_LENGTH))) {
			headerAddress = logAddress + Long.valueOf(MEM_OFFSET_2, 16) - LOG_HEADER_LENGTH;
			if(-1 == findLogHeader(mPhysicalMem.getBytes(headerAddress, LOG_HEADER_LENGTH))) {
				// The scan covers the NVRAM range plus 0xC000 bytes from the log data start, so it
				// passes both fixed positions.
				int onlineRange = range + Integer.valueOf(MEM_OFFSET_1, 16);
				byte[] log = mPhysicalMem.getBytes(logAddress, onlineRange);
				int headerOffset = findLogHeader(log);
				if(-1 == headerOffset) {
					logger.error("Fails to find BIOS log header from memory [{}].", MemoryUtil.displayAddress(logAddress));
					return new ArrayList<DMIEventLog>();
				} else {
					headerAddress = logAddress + headerOffset;
					logger.debug("Find BIOS log header by seaching range.");
				}
			} else {
				logger.debug("Find BIOS log header by using fixed range [{}].", MEM_OFFSET_2);
			}
		} else {
			logger.debug("Find BIOS log header by using fixed range [{}].", MEM_OFFSET_1);
		}
		
		startAddress = headerAddress + LOG_HEADER_LENGTH;
		logger.info("LOG record Address = {} ", MemoryUtil.displayAddress(startAddress));

		// Reads range bytes from just past the 16-byte header; through find() that is the NVRAM
		// size.
		byte[] recordContent = mPhysicalMem.getBytes(startAddress, range);
		return DMIEventLogMgr.getInstance().parseLog(recordContent);
	}

	/**
	 * Returns the offset of the first byte at a multiple of 16 equal to the header signature, or
	 * -1 if none, including for an empty array.
	 */
	private int findLogHeader(byte[] fixedPositionLog) {
		int index = -1;
		for(int i=0; i < fixedPositionLog.length; i+=LOG_HEADER_LENGTH) {
			if(LogHeaderSignature[0] == fixedPositionLog[i]) {
				index = i;
				break;
			}
		}
		return index;
	}
}
