/*
 * Tells UEFI boot from legacy BIOS boot on Windows by running a bundled helper executable found
 * under libs/native. getCommand locates the helper each time it is called, choosing the x86 or x64
 * build from JNA's bitness check; execute runs that path through cmd /c with warnings ignored, and
 * parse maps the exact output UEFI or Legacy to a label.
 */
package com.velvera.ssm.sysinfo.command.windows.impl;

import com.sun.jna.Platform;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class runs the bundled DetectEFI executable and parses its output to
 * determine if it is UEFI boot or Legacy BIOS boot.
 */

public class DetectEfiCmd implements ICommand {
    private static Logger logger = LoggerFactory.getLogger(DetectEfiCmd.class);
    /**
     * A relative path, so the folder searched depends on the process working directory.
     */
    private static final String BASE_PATH = StringUtil.apendStrings("." // Base path: application executed directory
            , File.separator, "libs"
            , File.separator, "native"
            , File.separator
    );

    @Override
    public void setArgument(String... arg) {
        // NOP

    }

    @Override
    public boolean add(ICommand command) {
        throw new UnhandledException("Not supported.");
    }

    @Override
    public boolean remove(ICommand command) {
        throw new UnhandledException("Not supported.");
    }

    @Override
    public String getCommand() {
        return getDetectEfiPath();
    }

    @Override
    public String execute() {
        return CommandShell.executeIgnoreWarn(new String[] { "cmd", "/c", getCommand() });
    }

    @Override
    public Object parse(String output) {
        // The argument is evaluated even when debug logging is off, so parse also searches for the
        // helper and throws if it is missing.
        logger.debug("cmd = {}", getCommand());
        logger.debug("content = {}", output);

        // Comparison is exact and case-sensitive with no trim, so output such as UEFI followed by
        // a newline falls through to Unknown.
        if (output == null) {
            return " (Unknown)";
        } else if (output.equals("UEFI")) {
            return " (UEFI boot)";
        } else if (output.equals("Legacy")) {
            return " (Legacy BIOS boot)";
        } else {
            return " (Unknown)";
        }
    }

    @Override
    public Object parse(String output, IParseStrategy strategy) {
        if (null != strategy) {
            throw new UnhandledException("Not supported.");
        }
        return parse(output);
    }

    /**
     * Gets the path of the DetectEFI executable matching the platform bitness.
     * @return Path of the DetectEFI executable.
     */
    private String getDetectEfiPath() {
        FileFinder finder = new FileFinder(BASE_PATH);
        File result = null;
        if (!Platform.is64Bit()) {
            result = finder.find("DetectEFIx86.exe");
        } else {
            result = finder.find("DetectEFIx64.exe");
        }

        if (null != result) {
            return result.getPath();
        }
        // A missing helper throws rather than returning null, and this surfaces from getCommand,
        // execute and parse alike.
        throw new SysInfoRuntimeException("Cannot find the execution file.");
    }
}
