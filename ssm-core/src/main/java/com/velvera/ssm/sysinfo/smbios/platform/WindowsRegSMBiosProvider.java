/*
 * Reads the raw SMBIOS table on Windows from the SMBiosData value under the mssmbios service's
 * Data key in the registry, calling Advapi32 and Kernel32 through JNA. retrieveRawData opens the
 * key, reads the value into a 64 KiB buffer, strips the 8-byte header into mSmBiosRawData and
 * closes the key. When a call fails, its code is turned into a system message with FormatMessageA
 * and logged. No entry point is produced.
 */
package com.velvera.ssm.sysinfo.smbios.platform;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsRegSMBiosProvider extends SystemSmBiosProvider {
	private static Logger logger = LoggerFactory.getLogger(WindowsRegSMBiosProvider.class);
	
    // Size of the header that precedes the raw SMBIOS table data
    public static final short HEADER_SIZE = (short)8;
    static final int FORMAT_MESSAGE_FROM_SYSTEM = 0x00001000;
    static final int FORMAT_MESSAGE_ALLOCATE_BUFFER = 0x00000100;
    // predefined_handle
    static final int HKEY_LOCAL_MACHINE = 0X80000002;
    static final int REG_BINARY = 0x00000003;
    static final long ERROR_SUCCESS = 0;
    static final int KEY_ALL_ACCESS = 0xF003F;
    static final int KEY_CREATE_LINK = 0x00000020;
    static final int KEY_CREATE_SUB_KEY = 0x00000004;
    static final int KEY_ENUMERATE_SUB_KEYS = 0x00000008;
    static final int KEY_EXECUTE = 0x00020019;
    static final int KEY_NOTIFY = 0x00000010;
    static final int KEY_QUERY_VALUE = 0x00000001;
    static final int KEY_READ = 0x00020019;
    static final int KEY_SET_VALUE = 0x00000002;
    static final int KEY_WOW64_32KEY = 0x0200;
    static final int KEY_WOW64_64KEY = 0x0100;
    static final int KEY_WRITE = 0x00020006;
    
        /**
         * Declares overloads that take either an int or a Pointer handle; retrieveRawData uses the
         * Pointer forms.
         */
        public interface SMBIOS extends StdCallLibrary {

	    	SMBIOS INSTANCE = Native.loadLibrary("Advapi32",
			    			SMBIOS.class);
	    int RegOpenKeyExA(int hKey, String subKey, int ulOptions, int samDesired, IntByReference phkResult);
	    int RegQueryValueExA(int hKey, String lpValueName, IntByReference lpReserved, IntByReference lpType, byte[] lpData, IntByReference lpcbData);
	    int RegCloseKey(int hKey);
	    int RegOpenKeyExA(Pointer hKey, String subKey, int ulOptions, int samDesired, PointerByReference phkResult);
	    int RegQueryValueExA(Pointer hKey, String lpValueName, IntByReference lpReserved, IntByReference lpType, byte[] lpData, IntByReference lpcbData);
	    int RegCloseKey(Pointer hKey);
		}
        
        public interface Kernel32 extends StdCallLibrary {
    	Kernel32 INSTANCE = Native.loadLibrary("Kernel32",
		Kernel32.class);

    	// The caller has to supply the buffer (256 bytes here)
			int FormatMessageA(int dwFlags, Pointer lpSource, int dwMessageId, int dwLanguageId, Buffer lpBuffer,
					int nSize, Pointer Arguments);
        }
		
	/**
	 * Package-private, so only code in this package can construct it.
	 */
	WindowsRegSMBiosProvider() {
	}
	
        @Override
	protected void retrieveRawData() {
	    ByteBuffer lpMsgBuf = ByteBuffer.allocate(256);
	    ByteBuffer lpDataBuf = null;
	    try {
		PointerByReference hkResult = new PointerByReference();
		int ulOptions = 0;
				
		// The predefined HKEY_LOCAL_MACHINE value is wrapped as a Pointer to fit the Pointer
		// overload, and the opened key handle comes back in hkResult.
		int lRet = SMBIOS.INSTANCE.RegOpenKeyExA(new Pointer(HKEY_LOCAL_MACHINE), "SYSTEM\\CurrentControlSet\\Services\\mssmbios\\Data", ulOptions, KEY_READ, hkResult);
		logger.debug("Calling RegOpenKeyExA() returns " + lRet);
		if (lRet != ERROR_SUCCESS) {
		    Kernel32.INSTANCE.FormatMessageA(FORMAT_MESSAGE_FROM_SYSTEM,
										Pointer.NULL, lRet,
										0x409 /* en-US */,
										lpMsgBuf, 256, Pointer.NULL);
		    logger.debug("Calling FormatMessageA() with dwMessageId(" + lRet + ") returns " + new String(lpMsgBuf.array()));
		    // Returns without assigning mSmBiosRawData, so it keeps whatever it held before.
		    return;
		}
			
		// 64 KiB is the most this read accepts; a larger registry value makes RegQueryValueExA
		// return an error code instead of the data.
		int size = 65536;
		lpDataBuf = ByteBuffer.allocate(size);
				
		IntByReference lpReserved = new IntByReference();
			/* lpReserved : not used so it is null */
		lpReserved.setPointer(null);
			
		IntByReference lpType = new IntByReference();
			/* lpType : specify type of the data (REG_BINARY) */
		lpType.setValue(REG_BINARY);
			
		IntByReference lpcbData = new IntByReference();
			/* lpcbData : specify size of the buffer */
		lpcbData.setValue(size);
				
		lRet = SMBIOS.INSTANCE.RegQueryValueExA(hkResult.getValue(), "SMBiosData", lpReserved , lpType, lpDataBuf.array(), lpcbData);

		logger.debug("Calling RegQueryValueExA() returns " + lRet + " and lpcbData has " + lpcbData.getValue());
				
		if (lRet != ERROR_SUCCESS) {
		    Kernel32.INSTANCE.FormatMessageA(FORMAT_MESSAGE_FROM_SYSTEM, Pointer.NULL, lRet, 0x409 /* en-US */,
													lpMsgBuf, 256, Pointer.NULL);
	
		    logger.debug("Calling FormatMessageA() with dwMessageId(" + lRet + ") returns " + new String(lpMsgBuf.array()));					
		} else {
		    logger.debug("mssmbios from Windows registry="+new String(lpDataBuf.array()));
			// Drops the 8-byte header: with lpcbData at 3000, bytes 8 to 2999 give a table of 2992
			// bytes.
			mSmBiosRawData = Arrays.copyOfRange(lpDataBuf.array(), HEADER_SIZE, lpcbData.getValue());
		}
	
		// The key is closed whether the query succeeded or failed, but not when an exception was
		// thrown earlier.
		lRet = SMBIOS.INSTANCE.RegCloseKey(hkResult.getValue());
		logger.debug("Calling RegCloseKey() returns " + lRet);
		if (lRet != ERROR_SUCCESS) {
		    Kernel32.INSTANCE.FormatMessageA(FORMAT_MESSAGE_FROM_SYSTEM, Pointer.NULL, lRet, 0x409 /* en-US */, lpMsgBuf, 256, Pointer.NULL);
		    logger.debug("Calling FormatMessageA() with dwMessageId(" + lRet + ") returns " + new String(lpMsgBuf.array()));
		}			
	            } catch (Exception e) {
			            e.printStackTrace();
		    }
				finally {
			clear(lpDataBuf);
		}
	}
        
        @Override
    	public SMBiosEntryPoint getSMBiosEntryPoint() {
    		// Always returns null, so callers must handle a missing entry point with this
    		// provider.
    		return null;
	}
    }
