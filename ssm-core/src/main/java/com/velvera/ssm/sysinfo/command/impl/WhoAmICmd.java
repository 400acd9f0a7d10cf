/*
 * Reports the login name of the user the process runs as, by having CommandShell run whoami
 * through /bin/sh -c and handing its output back from parse unchanged.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WhoAmICmd implements ICommand {
    private static Logger logger = LoggerFactory.getLogger(WhoAmICmd.class);

    public WhoAmICmd() {
        // NOP
    }

    @Override
    public void setArgument(String... args) {
        // NOP
    }

    @Override
    public String getCommand() {
        return "whoami";
    }

    @Override
    public String execute() {
        return CommandShell.execute(new String[] { "/bin/sh", "-c", getCommand() });
    }

    /**
     * No null check or trim is done, so null stays null and any trailing whitespace in the output
     * reaches the caller.
     */
    @Override
    public String parse(String output) {
        logger.debug("cmd = {}", getCommand());
        logger.debug("content = {}", output);
        return output;
    }

    /**
     * Not a composite command, so adding or removing children always throws.
     */
    @Override
    public boolean add(ICommand command) {
        throw new UnhandledException("Not supported.");
    }

    @Override
    public boolean remove(ICommand command) {
        throw new UnhandledException("Not supported.");
    }

    /**
     * Only a null strategy is accepted; any strategy object throws.
     */
    @Override
    public Object parse(String output, IParseStrategy strategy) {
        if (null != strategy) {
            throw new UnhandledException("Not supported.");
        }
        return parse(output);
    }
}
