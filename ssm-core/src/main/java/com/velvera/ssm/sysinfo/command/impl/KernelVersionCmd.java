/*
 * Runs `uname -r` through the shell and hands back its output unchanged as the kernel release
 * string.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get kernel version
 */
public class KernelVersionCmd implements ICommand {

    private static Logger logger = LoggerFactory.getLogger(KernelVersionCmd.class);

    /**
     * Takes no arguments; any passed in are ignored.
     */
    public void setArgument(String ...args) {
        // not implement
    }

    @Override
    public String getCommand() {
        return "uname -r";
    }

    @Override
    public String execute() {
        return CommandShell.execute(new String[]{"/bin/sh", "-c", getCommand()});
    }

    /**
     * Only logs the command and output at debug level before returning it, so a null content comes
     * back as null.
     */
    @Override
    public String parse(String content) {

        logger.debug("cmd = {}", getCommand());
        logger.debug("content = {}", content);

        return content;
    }

    public boolean add(ICommand cmd) {
        throw new UnhandledException("Not supported.");
    }

    public boolean remove(ICommand cmd) {
        throw new UnhandledException("Not supported.");
    }

    /**
     * Only the built-in pass-through is available; any non-null strategy is rejected with
     * UnhandledException.
     */
    public Object parse(String content, IParseStrategy strategy) {
        if (null == strategy) {
            return parse(content);
        } else {
            throw new UnhandledException("Not supported.");
        }
    }

}
