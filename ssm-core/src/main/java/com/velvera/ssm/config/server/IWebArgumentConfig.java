/*
 * Declares the accessors for a web argument configuration object. Index, type and command name are
 * Mandatory; group, style and the required flag are Optional. Every value, including the index, is
 * typed as a String, and a clone typed as IWebArgumentConfig must be supplied.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

public interface IWebArgumentConfig extends IRootConfig {
    @Necessity(Necessity.Level.Mandatory)
    public String getArgumentIndex();

    @Necessity(Necessity.Level.Mandatory)
    public void setArgumentIndex(String argumentIndex);

    @Necessity(Necessity.Level.Mandatory)
    public String getArgumentType();

    @Necessity(Necessity.Level.Mandatory)
    public void setArgumentType(String argumentType);

    /**
     * The command name is the only accessor here that refers to another object, presumably a
     * command with that name.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getCommandName();

    @Necessity(Necessity.Level.Mandatory)
    public void setCommandName(String commandName);

    @Necessity(Necessity.Level.Optional)
    public String getArgumentGroup();

    @Necessity(Necessity.Level.Optional)
    public void setArgumentGroup(String argumentGroup);

    @Necessity(Necessity.Level.Optional)
    public String getArgumentStyle();

    @Necessity(Necessity.Level.Optional)
    public void setArgumentStyle(String argumentStyle);

    /**
     * Required is an Optional String, not a boolean, so an unset value is possible.
     */
    @Necessity(Necessity.Level.Optional)
    public String getRequired();

    @Necessity(Necessity.Level.Optional)
    public void setRequired(String required);

    @Override
    public IWebArgumentConfig clone();
}
