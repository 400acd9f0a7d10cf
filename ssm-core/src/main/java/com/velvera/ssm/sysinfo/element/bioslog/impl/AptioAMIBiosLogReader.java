/*
 * Reads the BIOS event log area from physical memory, at the location and in the layout described
 * by the first SMBIOS Type 15 table, and hands the raw bytes to DMIEventLogMgr to parse into
 * DMIEventLog entries. find() derives the base address, length and header offset from Type 15.
 * find(address, length) lets the caller supply the address and length but still takes the data
 * offset from Type 15. The caller supplies the physical memory reader.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;
import com.velvera.ssm.sysinfo.element.bioslog.IBiosLogReader;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type15;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AptioAMIBiosLogReader implements IBiosLogReader {

    private Logger logger = LoggerFactory.getLogger(AMIBiosLogReader.class);

    // header length used when the log header format is 1
    private static int LOG_TYPE1_HEADER_LEN = 16;

    /**
     * Null when the first constructor found no Type 15 table; parseElog then logs an error and
     * returns an empty list.
     */
    private Type15 mType15 = null;

    private IPhysicalMem mPhysicalMem = null;

    /**
     * Takes the first Type 15 table if the provider has any, and leaves mType15 null otherwise
     * instead of failing.
     */
    public AptioAMIBiosLogReader(IPhysicalMem phyMem) {
        mPhysicalMem = phyMem;
        List<ISmBiosTable> tables = SystemSmBiosProvider.getInstance()
                .getTablesByType(15);
        if (null == tables || 0 == tables.size()) {
            return;
        }
        mType15 = (Type15) tables.get(0);
    }

    /**
     * Unlike the other constructor, this one rejects a missing Type 15 at once.
     */
    public AptioAMIBiosLogReader(IPhysicalMem phyMem, Type15 type15) {
        mPhysicalMem = phyMem;
        mType15 = type15;
        if (null == mType15) {
            throw new InternalErrorException("Fails to get DMI Type 15.");
        }
    }

    /**
     * Picks the physical memory reader by OS and prints how many entries were parsed.
     */
    public static void main(String[] args) {
        IPhysicalMem iPhysicalMem;
        if (PlatformUtil.isLinux()) {
            iPhysicalMem = new LinuxPhysicalMem();
        } else {
            iPhysicalMem = new WindowsPhysicalMem();
        }
        AptioAMIBiosLogReader reader = new AptioAMIBiosLogReader(iPhysicalMem);
        List<DMIEventLog> logs = reader.find();
        System.out.println("Total " + logs.size() + " logs are found.");
    }

    @Override
    public List<DMIEventLog> find() {
        return parseElog();
    }

    /**
     * Needs mType15 to be set, since the data offset comes from its log data start offset rather
     * than from the header format.
     */
    public List<DMIEventLog> find(long address, int length) {
        return parseElog(address, mType15.getLogDataStartOffset(), length);
    }

    private List<DMIEventLog> parseElog() {
        if (null == mType15) {
            logger.error("Fails to get DMI Type 15.");
            return new ArrayList<DMIEventLog>();
        }
        // The first two characters of the access method address are dropped before hex parsing, so
        // "0x000F0000" gives 0xF0000.
        long accessBaseAddress = Long.valueOf(mType15
                .getAccessMethodAddress()
                .substring(2), 16); 
        // A log area length of 0 falls back to 0x10000 (65536) bytes.
        int elogLen = (0 != mType15.getLogAreaLength()) ?
                mType15.getLogAreaLength() : 0x10000;
        int logDataAdderStartOffset = 0;
        // skip the header when the log header format is 1
        if (1 == mType15.getLogHeaderFormat()) {
            logDataAdderStartOffset = LOG_TYPE1_HEADER_LEN;
        }
        return parseElog(accessBaseAddress, logDataAdderStartOffset, elogLen);
    }

    /**
     * Reads elogLen bytes starting at address + offset; the length is not reduced by the offset.
     */
    private List<DMIEventLog> parseElog(long address, long offset,
            int elogLen) {
        logger.debug("LOG baseAddress = {} ", MemoryUtil.displayAddress(address));
        logger.debug("LOG dataOffset = {} ", MemoryUtil.displayAddress(offset));
        byte[] dataByte = mPhysicalMem.getBytes(address + offset, elogLen);
        return DMIEventLogMgr.getInstance().parseLog(dataByte);
    }
}
