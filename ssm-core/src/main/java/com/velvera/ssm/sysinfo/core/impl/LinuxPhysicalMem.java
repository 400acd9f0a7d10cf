package com.velvera.ssm.sysinfo.core.impl;

import com.sun.jna.Pointer;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.sysinfo.core.CLibrary;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.element.bioslog.impl.AMIBIOSHeader;
import com.velvera.ssm.sysinfo.element.bioslog.impl.DMIEventLogMgr;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Use simple C library to find Physical address space by natural ways.
 * include mmap(),open(),close(),munmap() and get physical memory dump with simple
 * way.
 */
public class LinuxPhysicalMem implements IPhysicalMem {

    private static long MEM_RANGE_START;

    /**
     * Inclusive upper bound for a window start in find(long, byte[]); windows starting above it
     * are not mapped.
     */
    private static long MEM_RANGE_END = Long.valueOf("ffffffff", 16);

    /**
     * Window length in bytes, also the stride between window starts in the scan.
     */
    private static final int MEM_RANGE_STEP = 131072;

    private static String MEM_PATH = "/dev/mem";

    static {
        // The scan starts at 0xF0000 on 32-bit Linux and at 0xF0000000 on 64-bit Linux.
        if (!PlatformUtil.is64BitLinux()) {
            MEM_RANGE_START = Long.valueOf("f0000", 16); //set the initial address as 0xF0000
        } else {
            //64bit, The mapping range: f0000000/f0020000/f0040000...
            MEM_RANGE_START = Long.valueOf("f0000000", 16);
        }
    }

    private static Logger logger = LoggerFactory.getLogger(LinuxPhysicalMem.class);

    /**
     * Main for testing.
     * 
     * @param args
     *            arg
     * @throws IOException
     *             input/output exception
     */
    public static void main(String[] args) throws IOException {

        AMIBIOSHeader.findLogBaseAddress();

        // args[0] (scan type) and args[1] (start address) are parsed as hex, and args[2] (size) as
        // decimal. Fewer than three arguments throws.
        long scan_type = Long.valueOf(args[0], 16);
        long scan_from = Long.valueOf(args[1], 16);
        System.out.println("Scan from  = " + scan_from);
        System.out.println("longvalue  = " + Long.valueOf(args[1], 16).longValue());
        long start_time = System.currentTimeMillis();
        long time_diff = System.currentTimeMillis() - start_time;
        System.out.println("diff = " + time_diff);

        long startAddress = Long.valueOf(args[1], 16);
        int size = Integer.parseInt(args[2]);

        LinuxPhysicalMem p = new LinuxPhysicalMem();

        byte[] smbios_signature = { 0x5f, 0x53, 0x4D, 0x33, 0x5f };
        byte[] dmi_signature = { 0x5F, 0x53, 0x4D, 0x5F };

        long smbios_physical_address = -1;
        long dmi_physical_address = -1;

        // Type 1 searches for both signatures from the start address and dumps size bytes at each
        // one found. Any other type dumps size bytes at the start address.
        if (scan_type == 1) {
            smbios_physical_address = p.testFind(startAddress,
                    smbios_signature);
            dmi_physical_address = p.testFind(startAddress, dmi_signature);

            if (smbios_physical_address != -1) {
                p.testDump(smbios_physical_address, size);
            }
            if (dmi_physical_address != -1) {
                p.testDump(dmi_physical_address, size);
            }
        } else {
            p.testDump(startAddress, size);
        }

    }

    public void testDump(long startAddress, int size) {
        byte[] ret_string = getBytes(startAddress, size);

        dump(startAddress, ret_string);
    }

    @SuppressWarnings("unused")
    public void testParse(long startAddress, int size) {
        byte[] ret_string = getBytes(startAddress, size);

        parse(ret_string);
    }

    private void parse(byte[] bytes) {
        for (DMIEventLog event : DMIEventLogMgr.getInstance().parseLog(bytes)) {
            System.out.println(event.toString());
        }
    }

    public long testFind(long startAddress, byte[] signature) {

        System.out.print("Finding signatures ( " + signature.length
                + " characters: ");
        for (byte s : signature) {
            System.out.print(s + " ");
        }
        System.out.println(")...");
        long found = find(startAddress, signature);
        System.out.println("found = " + Long.toHexString(found));

        return found;
    }

    /**
     * Get bytes of a specified physical address, just return byte memory out,
     * do not parse and print memory data.
     * the max getBytes memory segement is (page size + size)
     * 
     * @param startAddress
     *            start address
     * @param size
     *            size to get
     * @return bytes of a specified physical address
     * 
     */
    @Override
    public byte[] getBytes(long startAddress, int size) {

        int fd = -1;
        // Allocated before opening the device. A negative size throws here and is not caught. If
        // the open fails or any step throws, the caller still gets an array of length size, left
        // zero-filled.
        byte[] ret_string = new byte[size];
        int memSize = 0;
        Pointer mem = null;
        try {
            /*
             * Open the file and get file handle.
             */
            fd = CLibrary.INSTANCE.open(MEM_PATH, 128);

            if (fd > 0) {

                /*
                 * Compute the page alignment of the address. mmap() requires 
                 * that the requested location be at a page boundary (otherwise 
                 * can't map the requested location in for some reason).   
                 */
                long pad = startAddress % CLibrary.INSTANCE.getpagesize();

                /*
                 * Mount paged address.  The memory area returned by mmap() 
                 * will be the mount point + used address.
                 */
                long mountStartAddress = startAddress - pad;
                int memSizeToRead = size;
                // map the padding in front of the address as well
                memSize = memSizeToRead + (int) pad;

                mem = CLibrary.INSTANCE.mmap(Pointer.createConstant(0),// kernel get a address and return 
                        memSize, // length
                        1, //prot
                        2, // flags
                        fd, // fd
                        mountStartAddress); // offset

                if (mem == null || Pointer.nativeValue(mem) == -1) {
                    mem = null;
                    return ret_string;
                }

                // Skipping pad bytes means the copied data starts exactly at startAddress, not at
                // the page boundary.
                byte[] dest = mem.getByteArray(pad, memSizeToRead);
                System.arraycopy(dest, 0, ret_string, 0, memSizeToRead);//offset for data
            }
        } catch (Throwable t) {
            logger.error("Fails to get BIOS from address "
                    + MemoryUtil.displayAddress(startAddress), t);
        } finally {
            // munmap runs only when mmap returned a pointer, and it gets the same memSize that was
            // mapped. The handle is closed whether or not the mapping succeeded.
            if (fd > 0) {
                if (null != mem) {
                    CLibrary.INSTANCE.munmap(mem, memSize);
                }
                logger.debug("Close file handle.");
                CLibrary.INSTANCE.close(fd);
            }
        }
        logger.debug("Exit getbytes()");
        return ret_string;
    }

    /**
     * Looking for the address in this byte array.
     * 
     * @param all byte array.
     * @param signature byte array that want to looking for.
     * @return The physical address.
     */
    public long findFromBytes(byte[] all, byte[] signature) {

        boolean found = false;
        long address = -1;

        // The result is the index within all, not a physical address. It is -1 when signature is
        // longer than all or has no match. An empty signature never sets found, so it also yields
        // -1.
        for (int i = 0; i <= all.length - signature.length; i++) {
            for (int t = 0; t < signature.length; t++) {
                if (all[i + t] != signature[t]) {
                    found = false;
                    break;
                }
                found = true;
            }
            if (found == true) {
                address = i;
                break;
            }
        }

        return address;
    }

    /**
     * Find physical address with the provide signature and is used to find the 
     * BIOS log.
     * 
     * @param signature
     *         the given signature
     * @return long - the start address of found memory
     */
    @Override
    public long find(byte[] signature) {
        return find(MEM_RANGE_START, signature);
    }

    /**
     * Find physical address with the provide signature and is used to find the 
     * BIOS log.
     * 
     * @param startAddress
     *         the start address of the memory search range
     * @param endAddress
     *         the end address of the memory search range
     * @param signature
     *         the given signature
     * @return long - the start address of found memory
     */
    public long find(long startAddress, long endAddress, byte[] signature) {
        return -1;
    }

    /**
     * Find physical address with the provide signature and is used to find the 
     * BIOS log.
     * 
     * @param startAddress
     *         the start address of the memory search range
     * @param signature
     *         the given signature
     * @return long - the start address of found memory
     */
    @Override
    public long find(long startAddress, byte[] signature) {

        int fd = -1; // file handle
        boolean found = false; //found flag
        long ret = -1;
        int memSize = 0;
        Pointer mem = null;

        try {
            /*
             * Open the file and get file handle.
             */
            fd = CLibrary.INSTANCE.open(MEM_PATH, 128);

            // Without a valid handle the search returns -1 without scanning.
            if (fd <= 0) {
                return ret;
            }

            // Each pass maps one 128 KiB window (131072 = 0x20000 bytes). From the 64-bit start
            // this visits 0xF0000000, 0xF0020000, … up to 0xFFFE0000, which is 2048 mappings. The
            // scan stops at the first match.
            for (long tempStartAddress = startAddress; tempStartAddress <= MEM_RANGE_END; tempStartAddress += MEM_RANGE_STEP) {

                /*
                 * Compute the page alignment of the address. mmap() requires 
                 * that the requested location be at a page boundary (otherwise 
                 * can't map the requested location in for some reason).   
                 */
                long pageAlignedAddress = tempStartAddress
                        % CLibrary.INSTANCE.getpagesize();

                // one step of the range plus the padding in front of the address
                memSize = MEM_RANGE_STEP + (int) pageAlignedAddress;
                /*
                 * Mount paged address.  The memory area returned by mmap() 
                 * will be the mount point + used address.
                 */
                long mountStartAddress = tempStartAddress - pageAlignedAddress;

                logger.debug("pad = {} ", pageAlignedAddress);
                logger.debug("memSize = {}", memSize);
                logger.debug("startaddress = {}", mountStartAddress);

                mem = CLibrary.INSTANCE.mmap(
                        Pointer.createConstant(0),// kernel get a address and return 
                        memSize, // length
                        1, //prot
                        2, // flags
                        fd, // fd
                        mountStartAddress); // offset

                if (mem == null || Pointer.nativeValue(mem) == -1) {
                    mem = null;
                    continue;
                }

                /*
                 * Compare the signature at every offset of the mapped memory.
                 */
                for (long i = 0; i + signature.length <= memSize; i++) {
                    /*
                     * i = offset to start address
                     * t = comparing with signature
                     */
                    for (int t = 0; t < signature.length; t++) {
                        if (mem.getByte(i + t) != signature[t]) {
                            found = false;
                            break; // mis-compare
                        }
                        found = true;
                    }

                    if (found == true) {
                        // find the signature, update return status and break.
                        ret = mountStartAddress + i;
                        break;
                    }
                }

                // Unmapping inside the loop keeps at most one window mapped at a time. The length
                // passed must be the same memSize used for this window's mmap.
                if (null != mem) {
                    /*
                     * Unmap the region before mapping the next one.
                     */
                    logger.debug("Unmap memory.");
                    CLibrary.INSTANCE.munmap(mem, memSize);
                }

                if (found == true) {
                    break;
                }
            }
        } finally {
            if (fd > 0) {
                CLibrary.INSTANCE.close(fd);
            }
        }
        return ret;
    }

    /**
     * Dumps memory bytes read from a given address.
     * 
     * @param startAddress the starting address of the memory.
     * 
     * @param mem_string the memory bytes to dump.
     * 
     */
    private void dump(long startAddress, byte[] mem_string) {

        long offset_data = 0;

        int bytes_per_line = 0x10;

        // Each 16-byte row is printed twice under the same address: once as hex, then as
        // characters. The loop ends on the character row when the data runs out. An empty array
        // prints one address line on each of two rows.
        while (true) {
            System.out.printf("%s: ", Long.toHexString(startAddress
                    + offset_data));
            for (int i = 0; i < bytes_per_line; i++) {
                if (offset_data + i >= mem_string.length) {
                    break;
                }
                // Formatter prints a negative byte with %x as its unsigned value, so each byte
                // shows as two hex digits.
                System.out.printf(" %02x", mem_string[(int) (offset_data + i)]);
            }
            System.out.println();
            System.out.printf("%s: ", Long.toHexString(startAddress
                    + offset_data));
            for (int i = 0; i < bytes_per_line; i++) {
                if (offset_data + i >= mem_string.length) {
                    System.out.println();
                    return;
                }
                int temp = mem_string[(int) (offset_data + i)];
                // Bytes are signed, so anything at or above 0x80 is negative here and prints as
                // '.', the same as control characters.
                System.out.printf("  %c", temp >= 32
                        && temp < 127 ? temp : '.');
            }
            System.out.println();
            offset_data = offset_data + bytes_per_line;
        }

    }
}
