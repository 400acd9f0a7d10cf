/*
 * Counts login sessions by piping `who` into `wc -l` through the shell and returns that count as
 * the raw output text.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get the count of logged-in users
 */
public class LoginUserCountCmd implements ICommand {

    private static Logger logger = LoggerFactory.getLogger(LoginUserCountCmd.class);

    public void setArgument(String ...args) {
        // not implement
    }

    /**
     * wc -l counts lines, and who prints one line per session, so a user logged in twice counts
     * twice.
     */
    @Override
    public String getCommand() {
        return "who | wc -l";
    }

    @Override
    public String execute() {
        return CommandShell.execute(new String[]{"/bin/sh", "-c", getCommand()});
    }


    /**
     * The text is returned unparsed, so callers get a string rather than a number.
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
     * Any non-null strategy is rejected with UnhandledException.
     */
    public Object parse(String content, IParseStrategy strategy) {
        if (null == strategy) {
            return parse(content);
        } else {
            throw new UnhandledException("Not supported.");
        }
    }

}
