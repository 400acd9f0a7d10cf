/*
 * Counts running processes by piping `ps -ef` into `wc -l` through the shell and turns that line
 * count into a process-count string, giving "0" when the output is missing or not a number.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get process count in System
 */
public class ProcessCountCmd implements ICommand {

    private static Logger logger = LoggerFactory.getLogger(ProcessCountCmd.class);

    public void setArgument(String ...args) {
        // not implement
    }

    @Override
    public String getCommand() {
        // cut keeps one output line per input line, so wc -l still counts every ps row, header
        // included.
        return "ps -ef | cut -d: -f1 | wc -l";
    }

    @Override
    public String execute() {
        return CommandShell.execute(new String[]{"/bin/sh", "-c", getCommand()});
    }

    /*
     if success --> return process count number
     if fail --> return 0
     */
    @Override
    public String parse(String content) {

        logger.debug("cmd = {}", getCommand());
        logger.debug("content = {}", content);

        // Null output gets the same "0" result as text that Integer.parseInt rejects below.
        if (null == content) {
            return "0";
        }

        Integer count = 0;
        try {
            count = Integer.parseInt(content);
            // Example: 121 counted lines, one of them the ps header, give "120".
            count = count - 1;  //it has to -1 to get the correct number. (the first row has to be cut)
        } catch (Exception e) {
            count = 0;
        }

        return count.toString();
    }

    public boolean add(ICommand cmd) {
        throw new UnhandledException("Not supported.");
    }

    public boolean remove(ICommand cmd) {
        throw new UnhandledException("Not supported.");
    }

    public Object parse(String content, IParseStrategy strategy) {
        if (null == strategy) {
            return parse(content);
        } else {
            throw new UnhandledException("Not supported.");
        }
    }

}
