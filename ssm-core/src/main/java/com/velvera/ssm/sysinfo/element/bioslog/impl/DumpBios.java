/*
 * Dumps a physical memory range as hex text into a file named after the start address. start reads
 * the bytes through the OS-specific physical memory reader, formats them 16 to a line and writes
 * the file. getMemPointer is a separate helper that maps memory from an open file descriptor. The
 * formatted text collects in an instance field that is never cleared, so a second start on the
 * same instance also writes the earlier dump.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.sun.jna.Pointer;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.sysinfo.core.CLibrary;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;

import java.io.IOException;

/**
 * Read a specific physical memory range
 * Save the memory information as the log file format
 * Supported OS : Linux/Windows
 */
public class DumpBios{

    private StringBuilder mFileContent = new StringBuilder();

    /**
     * Both arguments are parsed as hex, the start address first and then the byte count; "F0000
     * 40" dumps 64 bytes from 0xF0000 into f0000.txt.
     */
    public static void main(String[] args) throws IOException {
        DumpBios instance = new DumpBios();
        instance.start( Long.valueOf(args[0], 0x10), Integer.valueOf(args[1], 0x10));
    }

    public void start(long start, int memSize) throws IOException{

        IPhysicalMem iPhysicalMem;
        if( PlatformUtil.isLinux() ){
            iPhysicalMem = new LinuxPhysicalMem();
        }else{
            iPhysicalMem = new WindowsPhysicalMem();
        }

        byte []aPtr = iPhysicalMem.getBytes(start, memSize);

        printLine(start, aPtr);
        // Long.toHexString gives lowercase digits without a prefix.
        String fileName = Long.toHexString(start);

        FileUtil.create(mFileContent.toString(), fileName + ".txt");
        System.out.println(fileName + ".txt is generated.");

    }

    /**
     * Writes 16 bytes per line, each prefixed by its hex address. If memSize is not a multiple of
     * 16, the last line holds the remaining bytes.
     */
    private long  printLine(long start, byte[] aPtr){
        int len = aPtr.length;
        long startAddress = -1;
        int i=0;
        int size = 0x10;// 16 bytes one line
        StringBuilder sb = null;
        for(int j=0; j<len ;j=j+size){
            sb = new StringBuilder();
            for( i=0; i < size && j + i < len; i++){               
                sb.append(ByteUtil.toHexString(aPtr[j + i]));
                sb.append(" ");                  
            }
            sb.append("\n");
            // Example: 20 bytes from 0xF0000 give a line starting "f0000 : " with 16 bytes and a
            // line starting "f0010 : " with 4 bytes.
            mFileContent.append(Long.toHexString(start + j) + " : " +sb.toString());
        }
        return startAddress;
    }

    /**
     * Rounds start down to a page boundary and maps memSize bytes from there on fd, so the
     * requested address lies pad bytes past the returned pointer. With 4096-byte pages, start
     * 0xF0010 gives a pad of 16 and a mapping at 0xF0000.
     */
    public Pointer getMemPointer(long start, int fd, int memSize){
        int pSize = CLibrary.INSTANCE.getpagesize();
        long pad = start % pSize;
        long startAddress = start - pad; 
        System.out.println("Enter, start = " + start);
        System.out.println("Enter, memSize = " + memSize);
        System.out.println("Page size (byte) = "+ pSize);
        System.out.println("Pad = " + pad);
        System.out.println("Startaddress = "+ startAddress);
        Pointer aPtr = null;   
        aPtr= CLibrary.INSTANCE.mmap(Pointer.createConstant((long)0), memSize,
                1,
                2, 
                fd, startAddress);
        return aPtr;
    }

}
