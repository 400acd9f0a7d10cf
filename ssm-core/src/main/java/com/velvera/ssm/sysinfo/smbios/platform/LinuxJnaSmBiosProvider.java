/*
 * Reads SMBIOS data on Linux by scanning physical memory for an entry point anchor, then reading
 * the structure table at the address and length that entry point gives. retrieveRawData calls
 * getSMBiosEntryPoint, which reads the page-aligned BIOS area through LinuxPhysicalMem and prefers
 * a 3.x anchor over a 2.x one. The table bytes are then read through the same memory reader and
 * stored in the inherited mSmBiosRawData. getSMBiosEntryPoint2 is a separate scan for 2.x only,
 * which maps /dev/mem through CLibrary mmap instead of copying it.
 */
package com.velvera.ssm.sysinfo.smbios.platform;

import com.sun.jna.Pointer;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.core.CLibrary;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.smbios.SMBios3EntryPoint;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.nio.Buffer;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxJnaSmBiosProvider extends SystemSmBiosProvider
{
    private static Logger logger = LoggerFactory.getLogger(LinuxJnaSmBiosProvider.class);

    // The address range where SMBIOS entry point structure can be found.
    static final int SMBIOS_RANGE_START = 0xF0000;

    static final int SMBIOS_RANGE_END = 0xFFFFF;

    /**
     * Equals 0xFFFF (65535), the end address minus the start, and is the number of bytes scanned
     * when the start is already page-aligned.
     */
    static final int SMBIOS_RANGE_SIZE = SMBIOS_RANGE_END - SMBIOS_RANGE_START;

    static final int O_RDONLY = 0;

    static final int O_SYNC = 0x101000;

    static final int PROT_READ = 1;

    static final int SEEK_CUR = 1;

    static final String MEM_FILE_PATH = "/dev/mem";

    @Override
    protected void retrieveRawData()
    {
        SMBiosEntryPoint smBiosEntryPoint = getSMBiosEntryPoint();

        if (null != smBiosEntryPoint)
        {
            // copyOfRange to the table length gives exactly that many bytes, padding with zeros if
            // fewer were read.
            mSmBiosRawData = Arrays.copyOfRange(getSmBiosRawData(smBiosEntryPoint.getStructureTableAddress(), smBiosEntryPoint.getStructureTableLength()), 0, smBiosEntryPoint.getStructureTableLength());
        } else
        {
            // Without an entry point there is no table address or length, so the raw data cannot
            // be located.
            throw new UnhandledException("Can not get SMBios structure entry point!");
        }
    }

    // Loads the entire BIOS area and scans it byte by byte for an entry point anchor
    @Override
    public SMBiosEntryPoint getSMBiosEntryPoint()
    {
        SMBiosEntryPoint entryPoint = null;

        // The read must begin on a page boundary; with a 4096-byte page, 0xF0000 % 4096 is 0, so
        // start stays 0xF0000 and total is 65535.
        int offset = SMBIOS_RANGE_START % CLibrary.INSTANCE.getpagesize();

        int start = SMBIOS_RANGE_START - offset;
        // total grows by offset so the aligned read still reaches the same end address.
        int total = SMBIOS_RANGE_SIZE + offset;

        // [1] read the page-aligned area
        IPhysicalMem mem = new LinuxPhysicalMem();
        byte[] buffer = mem.getBytes(start, total);
        // [2] iterate over buffer looking for smbios entry point
        logger.debug("start to find entry point at address : {} ", MemoryUtil.displayAddress(start));
        // [2.a] search for v3 entry point (64-bit)
         for (int i = 0; i < total; i++)
         {
             // The (i + 4) < total check keeps index i+4 inside the buffer, and && short-circuits
             // so the later byte tests never run out of range.
             if (buffer[i] == '_' && (i + 4) < total &&
                     buffer[i+1] == 'S' && buffer[i+2] == 'M' && buffer[i+3] == '3' && buffer[i+4] == '_' )
             {
                 // i is an index into the buffer, so the physical address of the anchor is start +
                 // i.
                 logger.debug("found smbios 3.x entry point at : {} ", MemoryUtil.displayAddress(i));
                // The 3.x loop runs first, so a 3.x anchor wins when both kinds are present;
                // copyOfRange pads the 31 bytes with zeros if the buffer ends sooner.
                return new SMBios3EntryPoint(Arrays.copyOfRange(buffer, i, i + 31));
            }
        }
        // [2.b] search for v2 entry point (32-bit)
         for (int i = 0; i < total; i++)
         {
             // A 2.x match needs both the _SM_ anchor at i and the _DMI_ anchor 16 bytes later; (i
             // + 21) < total keeps index i+20 in range.
             if (buffer[i] == '_' && (i + 3) < total &&
                 buffer[i+1] == 'S' && buffer[i+2] == 'M' && buffer[i+3] == '_' &&
                 (i + 21) < total &&
                 buffer[i+16] == '_' && buffer[i+17] == 'D' && buffer[i+18] == 'M' && buffer[i+19] == 'I' && buffer[i+20] == '_')
            {
                 logger.debug("found smbios 2.x entry point at : {} ", MemoryUtil.displayAddress(i));
                 return new SMBiosEntryPoint(Arrays.copyOfRange(buffer, i, i + 31));
            }
        }

        // Reached only when neither anchor is found, so the result is null.
        return entryPoint;
    }
    
    /**
     * Scans for a 2.x anchor only, reading bytes straight from a mapping of /dev/mem, and returns
     * null if the device cannot be opened.
     */
    public SMBiosEntryPoint getSMBiosEntryPoint2()
    {
        SMBiosEntryPoint entryPoint = null;

        Buffer buffer = null;
        Buffer buffer2 = null;
        Pointer phm = null;
        int size = 0;

        int fd = CLibrary.INSTANCE.open(MEM_FILE_PATH, O_SYNC);
        if (fd < 0)
        {
            return entryPoint;
        }

        try
        {
            int offset = SMBIOS_RANGE_START % CLibrary.INSTANCE.getpagesize();

            int start = SMBIOS_RANGE_START - offset;
            size = SMBIOS_RANGE_SIZE + offset;

            // Maps size bytes of /dev/mem read-only, starting at the page-aligned physical address
            // start.
            phm = CLibrary.INSTANCE.mmap(Pointer.createConstant(0), size, PROT_READ, 2, fd, start);

            // search for v2 entry point (32-bit)
            for (int i = 0; i < size; i++)
            {
                if (phm.getByte(i) == '_' && (i + 3) < size &&
                    phm.getByte(i+1) == 'S' && phm.getByte(i+2) == 'M' && phm.getByte(i+3) == '_' &&
                    (i + 21) < size && 
                    phm.getByte(i+16) == '_' && phm.getByte(i+17) == 'D' && phm.getByte(i+18) == 'M' && phm.getByte(i+19) == 'I' && phm.getByte(i+20) == '_')
                {
                    // The loop does not stop on a match, so if several anchors are present the
                    // last one found is kept.
                    entryPoint = new SMBiosEntryPoint(phm.getByteArray(i, 31));
                }
            }
        } finally
        {
            // Runs on every exit from the try, closing the descriptor and unmapping the region
            // whether or not the scan succeeded.
            if (fd > 0)
            {
                CLibrary.INSTANCE.close(fd);
            }

            clear(buffer);
            clear(buffer2);

            if (null != phm)
            {
                // size is the same length that was passed to mmap, as munmap requires.
                CLibrary.INSTANCE.munmap(phm, size);
            }
        }
        return entryPoint;
    }

    /**
     * Reads length bytes from the physical address taken from the entry point, through a new
     * LinuxPhysicalMem on each call.
     */
    private byte[] getSmBiosRawData(final long address, final int length)
    {
        IPhysicalMem mem = new LinuxPhysicalMem();
        return mem.getBytes(address, length);
    }
}
