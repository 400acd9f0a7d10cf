/*
 * Builds one operating-system record on Linux from command output and the logical memory element.
 * getRecords reads the caption with CatEtcIssueCmd and runs the process count, login user count
 * and kernel version commands as one composite. It then fills a fixed 20-slot row with the
 * caption, kernel version, a manufacturer matched from the caption, memory figures and counts, and
 * empty strings elsewhere. The three command results are instance fields written by
 * parseCompoundQuery, so it must run before the row reads them.
 */
package com.velvera.ssm.sysinfo.element.operatingsystem.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.CatEtcIssueCmd;
import com.velvera.ssm.sysinfo.command.impl.CompositeCommand;
import com.velvera.ssm.sysinfo.command.impl.KernelVersionCmd;
import com.velvera.ssm.sysinfo.command.impl.LoginUserCountCmd;
import com.velvera.ssm.sysinfo.command.impl.ProcessCountCmd;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.LogicalMemory;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxOperatingSystemInfo extends AbstractOperatingSystemInfo {

    private Logger logger = LoggerFactory.getLogger(LinuxOperatingSystemInfo.class);

    /**
     * These three fields are set by parseCompoundQuery on each getRecords call.
     */
    private String mLoginUserCount = null;
    private String mProcessCount = null;
    private String mKernelVersion = null;

    @Override
    public String[][] getRecords() {
        List<String[]> list = new LinkedList<String[]>();

        LogicalMemory logicalMemory = getLogicalMemory();

        String osCaption = getOSCaption();

        // Must run before the reads of mKernelVersion, mProcessCount and mLoginUserCount below.
        parseCompoundQuery();

        // Slots 0 and 1 both carry the caption; the null slots are all overwritten below.
        String[] operatingSystemInfo = {osCaption, osCaption, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null };
        String version = fVal(mKernelVersion);
        String csdVersion = "";

        operatingSystemInfo[2] = version;
        operatingSystemInfo[3] = csdVersion;
        operatingSystemInfo[4] = "";
        operatingSystemInfo[5] = getManufacturer(osCaption);
        operatingSystemInfo[6] = "";

        operatingSystemInfo[7] = "";
        operatingSystemInfo[8] = "";
        operatingSystemInfo[9] = "";
        operatingSystemInfo[10] = "";

        // If logical memory is missing, each memory slot (11, 13, 17, 18, 19) becomes fVal of an
        // empty string.
        operatingSystemInfo[11] = fVal(logicalMemory != null ? logicalMemory.getAvailablePhysicalMemory() : "");
        operatingSystemInfo[12] = "";
        operatingSystemInfo[13] = fVal(logicalMemory != null ? logicalMemory.getAvailableVirtualMemory() : "");
        operatingSystemInfo[14] = "";

        operatingSystemInfo[15] = fVal(mProcessCount);
        operatingSystemInfo[16] = fVal(mLoginUserCount);

        operatingSystemInfo[17] = fVal(logicalMemory != null ? logicalMemory.getTotalPageFileSpace() : "");
        operatingSystemInfo[18] = fVal(logicalMemory != null ? logicalMemory.getTotalVirtualMemory() : "");
        operatingSystemInfo[19] = fVal(logicalMemory != null ? logicalMemory.getTotalPhysicalMemory() : "");

        combineResult(list, operatingSystemInfo);

        logger.debug("{} operating system found.", list.size());

        return returnResult(list);

    }

    protected void parseCompoundQuery() {
        ICommand cmd1 = new ProcessCountCmd();
        ICommand cmd2 = new LoginUserCountCmd();
        ICommand cmd3 = new KernelVersionCmd();

        ICommand command = new CompositeCommand();
        command.add(cmd1);
        command.add(cmd2);
        command.add(cmd3);

        // Results are read by position, matching the order of the add calls above; reordering
        // those calls would swap process count, login users and kernel version.
        List<String> list = (List<String>) command.parse(command.execute());

        mProcessCount = list.get(0);
        mLoginUserCount = list.get(1);
        mKernelVersion = list.get(2);
    }

    protected String getOSCaption() {
        ICommand command = new CatEtcIssueCmd();
        return (String) command.parse(command.execute());
    }

    private String getManufacturer(String OSCaption) {

        String retString = "";
        // Matching ignores case and the first match wins. "Red Hat Enterprise Linux" gives "Red
        // Hat", "openSUSE" gives "SuSE", and an unmatched caption gives an empty string.
        String upperOSCaption = OSCaption.toUpperCase(Locale.ENGLISH);
        if (upperOSCaption.indexOf("RED HAT") != -1) {
            retString = "Red Hat";
        } else if (upperOSCaption.indexOf("SUSE") != -1) {
            retString = "SuSE";
        } else if (upperOSCaption.indexOf("FEDORA") != -1) {
            retString = "Fedora";
        }
        return retString;
    }

    private LogicalMemory getLogicalMemory() {
        // The first element of the factory result is used; if it is null, getRecords fills the
        // memory slots with empty values.
        IElement object = OSPlatform.getDefaultSysInfoFactory()
                .getObject(SysInfoNameEnum.logicalmemory).getFirst();
        if (null == object) {
            return null;
        }
        return (LogicalMemory) object;
    }


}
