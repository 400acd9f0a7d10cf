package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is designed to parse and generate the "shell script" for getting
 * the timezone configuration. The format of timezone configuration is different
 * between different operation systems, and even between different releases.
 */

public class TimezoneCmd implements ICommand {
    private static Logger logger = LoggerFactory.getLogger(TimezoneCmd.class);

    public TimezoneCmd() {
        // NOP
    }

    /**
     * Interface method: no arguments are used.
     */
    @Override
    public void setArgument(String... arg) {
        // NOP
    }

    /**
     * Generates the shell script for getting timezone configuration. Depending on
     * the presence or absence of related item (file), the command will be different
     * between distributions.
     * 
     * Please be cautious when calling this method. The result might not be the same
     * between systems.
     */
    @Override
    public String getCommand() {
        StringBuilder sb = new StringBuilder();
        // The clock file is tried first, then /etc/timezone, then the /etc/localtime listing. cut
        // -d\" -f2 takes the text after the first quote, and cut -d/ -f2 takes the text after the
        // first slash. For example, ZONE="Asia/Taipei" becomes "Taipei". A line without quotes
        // passes the first cut whole. The awk step joins slash-separated fields 8 and 9 of the ls
        // line with no separator. LANG=C keeps the tool output in the C locale.
        sb.append(CommandShell.getIfFileEmptyElseifThenElseStmt("/etc/sysconfig/clock",
                "LANG=C cat /etc/sysconfig/clock | grep -i zone= -m 1 | cut -d\\\" -f2 | cut -d/ -f2", "/etc/timezone",
                "LANG=C cat /etc/timezone | cut -d\\\" -f2 | cut -d/ -f2",
                "ls -al /etc/localtime | awk -F/ '{print $8 $9}'"));

        return sb.toString();
    }

    @Override
    public boolean add(ICommand command) {
        throw new UnhandledException("Not supported.");
    }

    @Override
    public boolean remove(ICommand command) {
        throw new UnhandledException("Not supported.");
    }

    /**
     * Interface method: Execute the command by calling
     * {@link com.velvera.ssm.sysinfo.util.CommandShell#execute(String[])}.
     */
    @Override
    public String execute() {
        return CommandShell.execute(new String[] { "/bin/sh", "-c", getCommand() });
    }

    /**
     * Interface method: Parse the result of command and return the data. Depending
     * on the command, the result might be different. This method will return the
     * timezone of this system.
     */
    @Override
    public Object parse(String output) {
        logger.debug("cmd = {}", getCommand());
        logger.debug("content = {}", output);
        // Null is passed through. Otherwise trim drops the trailing newline from the shell output.
        if (null == output) {
            return null;
        }
        return output.trim();
    }

    /**
     * Interface method: Parse the output of command by strategy and return the
     * parsing result.
     */
    @Override
    public Object parse(String output, IParseStrategy strategy) {
        // Only a null strategy is accepted; any other strategy throws.
        if (null != strategy) {
            throw new UnhandledException("Not supported.");
        }
        return parse(output);
    }
}
