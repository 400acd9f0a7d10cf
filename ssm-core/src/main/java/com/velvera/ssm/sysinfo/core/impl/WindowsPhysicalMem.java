/*
 * Reads raw physical memory on Windows through a native library loaded with JNA, and searches that
 * memory for byte patterns. A static initializer picks the scan start address from whether the
 * computer system element reports a 64-bit OS. find walks upward from there in fixed windows until
 * it finds a match or passes the 0xffffffff limit. Every window is fetched by getPhysicalMem,
 * which maps a segment, copies it into a Java array and unmaps it, retrying on failure. testParse
 * and parse hand a fetched block to the event log parser and print each entry.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.ptr.ByteByReference;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.bioslog.impl.AMIBIOSHeader;
import com.velvera.ssm.sysinfo.element.bioslog.impl.DMIEventLogMgr;
import com.velvera.ssm.sysinfo.element.computersystem.impl.ComputerSystem;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsPhysicalMem implements IPhysicalMem {
	private static long MEM_RANGE_START;
	/**
	 * Upper bound for the scan: a new window is read only while its start address is at most
	 * 0xffffffff.
	 */
	private static long MEM_RANGE_END = Long.valueOf("ffffffff", 16);
	/**
	 * Window size of 131072 bytes; find reads the pattern length in extra bytes per window so a
	 * match that crosses a window edge is still seen.
	 */
	private static final int MEM_RANGE_STEP = 128*1024;
	static {
		// The search start address depends on whether the OS is 64-bit.
		boolean is64BitOS = true;
		// If no computersystem element is found, the 64-bit default stands and the scan starts at
		// 0xf0000000 rather than 0xf0000.
		IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.computersystem).getFirst();
		if(null != element){
			is64BitOS = ((ComputerSystem)element).is64BitOS();
		}
		if(!is64BitOS)
			MEM_RANGE_START = Long.valueOf("f0000", 16);
		else
			MEM_RANGE_START = Long.valueOf("f0000000", 16);
	}
	private Logger logger = LoggerFactory.getLogger(WindowsPhysicalMem.class);
	
	public void testParse(long baseaddress,int size){
		byte[] bytes =  getBytes(baseaddress, size);
		parse(bytes);
	}
	
	private void parse(byte[] source){
		List<DMIEventLog> logList = DMIEventLogMgr.getInstance().parseLog(source);
		for(DMIEventLog log: logList){
			System.out.println(log.toString());
		}
	}
	
	@Override
	public byte[] getBytes(long baseaddress, int size) {
		return getPhysicalMem(baseaddress, size);
	}

	/**
	 * Returns the index of the first full match in source, or -1. An empty pattern also gives -1,
	 * because the inner loop never sets match, and a source shorter than the pattern skips the
	 * outer loop entirely.
	 */
	public long findFromBytes(byte[] source, byte[] searchPattern) {
		long finded = -1;
		int j = 0;
		int i = 0;
		boolean match = false;
		for (i = 0; i <= source.length - searchPattern.length; i++) {
			for (j = 0; j < searchPattern.length; j++) {
				if (source[i + j] == searchPattern[j]) {
					match = true;
				} else {
					match = false;
					break;
				}
			}
			if (match) {
				finded = i;
				break;
			}
		}
		return finded;
	}
	
	
	@Override
	public long find(byte[] searchPattern) {
		// Starts at the address chosen by the static initializer, so the result depends on the OS
		// bitness detected at class load.
		return find(MEM_RANGE_START, searchPattern);
	}
	
	public long find(long startAddress, long endAddress, byte[] searchPattern) {
		return -1;
	}

	@Override
	public long find(long startAddress, byte[] searchPattern) {
		long currentAddress = startAddress;
		long finded = -1;
		int j = 0;
		int i = 0;
		boolean match = false;
		while(currentAddress <= MEM_RANGE_END){
			// Example: at 0xf0000000 with an 8-byte pattern this reads 131080 bytes, so a pattern
			// starting at offset 131075 still compares fully.
			byte[] rawData = getPhysicalMem(currentAddress, MEM_RANGE_STEP + searchPattern.length);
			for (i = 0; i < MEM_RANGE_STEP; i++) {
				for (j = 0; j < searchPattern.length; j++) {
					if (rawData[i + j] == searchPattern[j]) {
						match = true;
					} else {
						match = false;
						break;
					}
				}
				if (match) {
					// A match at offset 5 of the window at 0xf0000000 yields 0xf0000005; with no
					// match, the next window starts at 0xf0020000.
					finded = currentAddress + i;
					break;
				}
			}
			if (match){
				break;
			}
			currentAddress += MEM_RANGE_STEP;
		}
		return finded;
	}
	
	public static void main(String[] args){
		WindowsPhysicalMem pm = new WindowsPhysicalMem();
		pm.find(Long.valueOf("800000", 16), AMIBIOSHeader.AMIBIOSSignature);
	}
	
	private byte[] getPhysicalMem(long baseaddress, int size) {
		boolean finish = false;
		// Allows three attempts; only a null segment counts as a failed try, while an exception
		// leaves the loop after the finally block runs.
		int counter = 3;
		ByteByReference rawData = null;
		byte[] result = new byte[size];
		while(!finish && counter>0){
			try{
				rawData = NativePhyMemAPI.INSTANCE.getPhyMemSegment(baseaddress,
					size);
				finish = (rawData != null ? true:false);
				if(!finish){
					counter--;
				}else{
					//Copy to result only when read a segment of memory success.
					System.arraycopy(rawData.getPointer().getByteArray(0, size), 0, result, 0, size);
				}
			}finally{
					try{
						// Unmaps after every attempt. Errors are printed rather than thrown, so
						// the retry loop carries on.
						NativePhyMemAPI.INSTANCE.UnmapPhyMem(rawData, size);
					}catch(Throwable t){
						t.printStackTrace();
					}
						
			}
		}
		// After three failed reads the array is still returned, all zeros; only the error log
		// marks the failure.
		if(!finish){
			logger.error("Fails to get physical memory on Windows. baseaddress = {}, size = {}", new Object[]{MemoryUtil.displayAddress(baseaddress),size});
			return result;
		}else{
			return result;
		}
	}
	
	/**
	 * JNA binding chosen by JVM bitness: pmdll64 on a 64-bit JVM, otherwise pmdll32. It is loaded
	 * once, when the interface is first initialized. getPhyMemSegment maps a segment and
	 * UnmapPhyMem releases it.
	 */
	public interface NativePhyMemAPI extends Library {
		NativePhyMemAPI INSTANCE = Native.loadLibrary(
				Platform.is64Bit() ? "pmdll64" : "pmdll32",NativePhyMemAPI.class);
		ByteByReference getPhyMemSegment(long baseAddress, int size);	
		void UnmapPhyMem(ByteByReference virPtr, int size);
		void UnloadPhyMemDriver();
	}
}
