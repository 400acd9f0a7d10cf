package com.velvera.ssm.sysinfo.command;

public interface ICommandParser {

    /**
     * Each call returns one inner array per record.
     */
    public String[][] execute(String input);

    public String getCommand();

    public String getDescription();

}
