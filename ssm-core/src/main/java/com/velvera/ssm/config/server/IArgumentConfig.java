/*
 * Contract for an argument record tied to a command by name. Its index and type are mandatory
 * Strings, and its group, style and required flag are optional ones, even the flag. Every getter
 * and setter carries a Necessity mark of Mandatory or Optional. clone is narrowed to return
 * IArgumentConfig, so copies need no cast.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

public interface IArgumentConfig extends IRootConfig {
    @Necessity(Necessity.Level.Mandatory)
    String getArgumentIndex();

    @Necessity(Necessity.Level.Mandatory)
    void setArgumentIndex(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    String getArgumentType();

    @Necessity(Necessity.Level.Mandatory)
    void setArgumentType(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    String getCommandName();

    @Necessity(Necessity.Level.Mandatory)
    void setCommandName(String aValue);

    @Necessity(Necessity.Level.Optional)
    String getArgumentGroup();

    @Necessity(Necessity.Level.Optional)
    void setArgumentGroup(String aValue);

    @Necessity(Necessity.Level.Optional)
    String getArgumentStyle();

    @Necessity(Necessity.Level.Optional)
    void setArgumentStyle(String aValue);

    @Necessity(Necessity.Level.Optional)
    String getRequired();

    @Necessity(Necessity.Level.Optional)
    void setRequired(String aValue);

    @Override
    IArgumentConfig clone();
}
