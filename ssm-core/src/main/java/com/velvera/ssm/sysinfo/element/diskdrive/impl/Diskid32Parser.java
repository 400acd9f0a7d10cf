/*
 * Runs diskid32.exe through cmd /c on Windows and extracts a disk's serial number from its text
 * output. The program is looked up under ./libs/native, relative to the working directory.
 * getContent runs the program and caches its output when it exits OK. setContent supplies the text
 * directly, so the program is not run. getSerialNumberByIndex takes a device name such as
 * \\.\PHYSICALDRIVEn and returns an empty string, never null, on every failure.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads disk serial numbers from the output of diskid32.exe on Windows.
 */

public class Diskid32Parser {
    private static Logger logger = LoggerFactory.getLogger(Diskid32Parser.class);

    private static final String DISK_NAME_HEADER = "\\\\.\\PHYSICALDRIVE";
    private static final String BASE_PATH =
            "." + File.separator + "libs" + File.separator + "native" + File.separator;

    /**
     * Holds the output of the program. Null means it has not been read yet or the last run failed,
     * so the next getContent call runs the program again.
     */
    private String mContent = null;

    public Diskid32Parser() {
        // do nothing
    }

    public void setContent(String aContent) {
        mContent = aContent;
    }

    /**
     * Returns null when not on Windows or when the executable is not found, which makes getContent
     * return null.
     */
    private String getDiskidPath() {

        FileFinder finder = new FileFinder(new String[] {BASE_PATH});
        File file = null;

        if (PlatformUtil.isWindows()) {
            file = finder.find("diskid32.exe");
        }

        if (null != file) {
            return file.getPath();
        }

        return null;
    }

    public String getContent() {
        if (null != mContent) {
            return mContent;
        }
        String pluginPath = getDiskidPath();
        if (null == pluginPath) {
            return null;
        }

        IPluginState state = null;
        String[] cmds = {"cmd", "/c", pluginPath};
        try {
            state = PluginInvocater.execute(cmds);
            if (ExitCodeEnum.OK == state.getExitCode()) {
                mContent = state.getSummary();
            }
        } catch (Exception e) {
            // ignored, mContent stays unchanged
        }

        return mContent;
    }

    public String getSerialNumberByIndex(String aPhysicalDeviceIndex) {
        if ((null != aPhysicalDeviceIndex) && aPhysicalDeviceIndex.startsWith(DISK_NAME_HEADER)) {
            String content = getContent();
            if (null == content) {
                return "";
            }

            // The text after the header must be a plain integer: \\.\PHYSICALDRIVE2 gives 2, while
            // a suffix such as X fails to parse, leaves -1 and returns an empty string.
            String index = aPhysicalDeviceIndex.substring(
                    aPhysicalDeviceIndex.indexOf(DISK_NAME_HEADER) + DISK_NAME_HEADER.length());

            int indexNo = -1;
            try {
                indexNo = Integer.parseInt(index);

            }  catch(Exception e) {
                // not a number, handled below
            }
            if (-1 == indexNo) {
                return "";
            }

            // The output must contain a header such as "Drive 2 -" for the requested number,
            // otherwise an empty string is returned.
            if (-1 == content.indexOf("Drive "+indexNo+" -")) {
                return "";
            }

            indexNo = content.indexOf("Drive ") + indexNo;

            // keyword of Drive Serial Number
            int foundIndex = content.indexOf("Drive Serial Number");
            int endIndex  = content.indexOf("Drive Size", indexNo);
            String sn = null;
            logger.info("start = {}", indexNo);
            logger.info("found = {}", foundIndex);
            logger.info("end = {}", endIndex);
            // The serial is the trimmed text between the first [ and ] after "Drive Serial
            // Number", so "Drive Serial Number ... [ WD123 ]" gives WD123. It is taken only when
            // that marker lies past the start position and a "Drive Size" follows it.
            if ((-1 != indexNo) && (foundIndex > indexNo) && (endIndex > foundIndex)) {
                sn = content.substring(
                        content.indexOf("[", foundIndex)+1,
                        content.indexOf("]", foundIndex)).trim();

            }

            if (null == sn) {
                return "";
            }

            return sn;
        }
        return "";
    }
}
