/*
 * Pairs a command name with its command line, both Strings; clone is narrowed to return
 * ICommandConfig.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;

public interface ICommandConfig extends IRootConfig{
    public String getCommandName();

    public void setCommandName(String aValue);

    public String getCommandLine();

    public void setCommandLine(String aValue);

    @Override
    public ICommandConfig clone();

}
