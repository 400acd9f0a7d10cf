/*
 * Reads the BIOS event log out of Phoenix NVRAM and hands its raw bytes to DMIEventLogMgr, which
 * turns them into DMIEventLog entries. find searches for the "ELOG" signature, starting at the
 * NVRAM base address that PhoenixBIOSHeader located. parseElog then reads an 8-byte header at that
 * address to get an offset and size, and reads that many bytes of event data. mElogOffset and
 * mElogSize are written by parseElog and read by getElogInfomation, so the debug text always
 * describes the most recent parse.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;
import com.velvera.ssm.sysinfo.element.bioslog.IBiosLogReader;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoenixBiosLogReader implements IBiosLogReader {

	private Logger logger = LoggerFactory.getLogger(PhoenixBiosLogReader.class);

	public static final byte PhoenixBIOHeader[] = { 'E', 'L', 'O', 'G' };

	private long mElogOffset = 0;
	private short mElogSize = 0;

	/**
	 * The caller supplies this memory reader, and it serves every search and read in this class.
	 */
	private IPhysicalMem mPhysicalMem = null;

	public PhoenixBiosLogReader(IPhysicalMem physicalMem) {
		mPhysicalMem = physicalMem;
	}

	/**
	 * Picks the memory reader for the current platform, runs a full find, and prints how many
	 * entries were parsed.
	 */
	public static void main(String[] args) {

		IPhysicalMem physicalMem = null;
		if (PlatformUtil.isLinux()) {
			physicalMem = new LinuxPhysicalMem();
		} else {
			physicalMem = new WindowsPhysicalMem();
		}

		PhoenixBiosLogReader logReader = new PhoenixBiosLogReader(physicalMem);
		List<DMIEventLog> dmiEventLogs = logReader.find();

		System.out.println("Total " + dmiEventLogs.size() + " logs are found.");
	}

	@Override
	public List<DMIEventLog> find() {

		// Reading NVRAMBaseAddress here runs PhoenixBIOSHeader's static memory scan if that class
		// has not loaded yet.
		long elogAddress = mPhysicalMem.find(PhoenixBIOSHeader.NVRAMBaseAddress, PhoenixBIOHeader);
		logger.debug("{}", PhoenixBIOSHeader.getBiosInformation());
		return parseElog(elogAddress);
	}

	private List<DMIEventLog> parseElog(long elogAddress) {

		// get elog information
		byte[] bytes = mPhysicalMem.getBytes(elogAddress, 8);

		// The offset is built from header bytes 5 and 4, with byte 5 as the high part. For
		// example, bytes[4]=0x20 and bytes[5]=0x01 give hex "120", which is 288.
		mElogOffset = Long.valueOf(ByteUtil.toHexString(bytes[5]) + "" + ByteUtil.toHexString(bytes[4]), 16);
		mElogSize = Converter.getShortValue(bytes[6], bytes[7]);
		// Event data starts 0x10 bytes past base plus offset. A base of 0x7E0F0000 with offset
		// 0x120 gives 0x7E0F0130.
		long eventLogAddress = PhoenixBIOSHeader.NVRAMBaseAddress + mElogOffset + 0x10;

		// The short size is widened to int for the read length.
		byte[] eventlog = mPhysicalMem.getBytes(eventLogAddress, (int) mElogSize);
		logger.debug("{}", getElogInfomation(elogAddress, eventLogAddress));

		DMIEventLogMgr elogMgr = DMIEventLogMgr.getInstance();
		return elogMgr.parseLog(eventlog);
	}

	private String getElogInfomation(long elogAddress, long eventLogAddress) {

		StringBuilder sb = new StringBuilder();
		sb.append("=============== Phoenix BIOS ELOG Structure =============").append("\n");
		sb.append("ELOG Signature = ").append("ELOG").append("\n");
		sb.append("ELOG Address = ").append(Long.toHexString(elogAddress)).append("(").append(elogAddress).append(")")
				.append("\n");
		sb.append("ELOG Offset = ").append(Long.toHexString(mElogOffset)).append("(").append(mElogOffset).append(")")
				.append("\n");
		sb.append("ELOG Total Size  = ").append(Long.toHexString(mElogSize)).append("(").append(mElogSize).append(")")
				.append("\n");
		sb.append("EVENT LOG Address  = ").append(Long.toHexString(eventLogAddress)).append("(").append(eventLogAddress)
				.append(")").append("\n");

		return sb.toString();
	}
}
