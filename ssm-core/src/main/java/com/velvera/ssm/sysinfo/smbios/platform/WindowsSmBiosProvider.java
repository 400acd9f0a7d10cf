/*
 * Reads the raw SMBIOS table on Windows with Kernel32's GetSystemFirmwareTable through JNA. It
 * first asks for the size, then reads, and stores the table without its 8-byte header in
 * mSmBiosRawData. No entry point is produced.
 */
package com.velvera.ssm.sysinfo.smbios.platform;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class WindowsSmBiosProvider extends SystemSmBiosProvider
{

    /**
     * Packs the characters R, S, M and B into one int with R in the highest byte, giving
     * 0x52534D42, the provider signature passed on both calls.
     */
    public static final int SMBIOS_SIGNATURE = (((((('R' << 8) | 'S') << 8) | 'M') << 8) | 'B');

    // Size of the header that precedes the raw SMBIOS table data
    public static final short HEADER_SIZE = (short)8;

    public interface SMBIOS extends StdCallLibrary
    {

	    SMBIOS INSTANCE = Native.loadLibrary("Kernel32",
		    			SMBIOS.class);
	    int GetSystemFirmwareTable(int firmwareTableProviderSignature, int firmwareTableID, byte[] pFirmwareTableBuffer, int bufferSize);
	}

    WindowsSmBiosProvider()
    {
    }

    @Override
    protected void retrieveRawData()
    {
        ByteBuffer buf = null;
        try
        {
            int bufSize = 0;

            // First call with an empty buffer returns the required size
            buf = ByteBuffer.allocate(0);
            // A zero-length buffer makes the call return the size it needs instead of copying any
            // data.
            bufSize = SMBIOS.INSTANCE.GetSystemFirmwareTable(SMBIOS_SIGNATURE, 0, buf.array(), buf.capacity());

            buf.clear();
            buf = ByteBuffer.allocate(bufSize);
            // Now returns the bytes written. If that is below HEADER_SIZE, there is no table data.
            bufSize = SMBIOS.INSTANCE.GetSystemFirmwareTable(SMBIOS_SIGNATURE, 0, buf.array(), buf.capacity());
            // Also covers a zero size from the first call: allocate(0) then yields 0 bytes
            // written, which is below 8.
            if (bufSize < HEADER_SIZE)
            {
                System.out.println("GetSystemFirmwareTable returned no SMBIOS table data.");
                return;
            }
            
            // With 4096 bytes written, the table is bytes 8 to 4095, 4088 bytes long.
            mSmBiosRawData = Arrays.copyOfRange(buf.array(), HEADER_SIZE, bufSize);
        } catch (UnsatisfiedLinkError e)
        {
            System.out.println("GetSystemFirmwareTable function is not supported in SMBIOS.");
        }finally
        {
            clear(buf);
        }
    }

    @Override
    public SMBiosEntryPoint getSMBiosEntryPoint()
    {
        return null;
    }
}
