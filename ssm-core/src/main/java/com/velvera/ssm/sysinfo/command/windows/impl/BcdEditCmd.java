/*
 * Tells UEFI boot from legacy BIOS boot on Windows by running bcdedit under cmd /c and checking
 * which Windows boot loader file its output names; parse reduces the raw text to a short label.
 */
package com.velvera.ssm.sysinfo.command.windows.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class parses the result of 'bcdedit' in order to determine if it is
 * UEFI boot or Legacy BIOS boot.
 */
public class BcdEditCmd implements ICommand {
    private static Logger logger = LoggerFactory.getLogger(BcdEditCmd.class);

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
        // chcp 437 sets the console code page before bcdedit runs; the single & runs bcdedit even
        // if chcp fails.
        return "chcp 437 & bcdedit";
    }

    @Override
    public String execute() {
        return CommandShell.execute(new String[] { "cmd", "/c", getCommand() });
    }

    @Override
    public Object parse(String content) {
        logger.debug("cmd = {}", getCommand());
        logger.debug("content = {}", content);
        return parseBcdeditString(content);
    }

    @Override
    public Object parse(String content, IParseStrategy strategy) {
        if (null != strategy) {
            throw new UnhandledException("Not supported.");
        }
        return parse(content);
    }

    /**
     * winload.efi is tested first, so output naming both loaders counts as UEFI; null output or
     * text naming neither yields Unknown.
     */
    private String parseBcdeditString(String content) {
        String result = "Unknown";

        if (content != null) {
            if (content.contains("winload.efi")) {
                // Matched labels start with a space and sit in parentheses, while the fallback
                // stays the bare word Unknown.
                result = " (UEFI boot)";
            } else if (content.contains("winload.exe")) {
                result = " (Legacy BIOS boot)";
            }
        }

        return result;
    }
}
