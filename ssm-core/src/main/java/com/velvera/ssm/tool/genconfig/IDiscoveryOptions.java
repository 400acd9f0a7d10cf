/*
 * Options of a discovery implementation: commons-cli definitions, a validate step that returns the
 * options or throws InvalidOptionException, and a stored preference.
 */
package com.velvera.ssm.tool.genconfig;

import org.apache.commons.cli.Options;

public interface IDiscoveryOptions
{
    public IDiscoveryOptions validate() throws InvalidOptionException;
    public Options getOptions();
    public void setConfigGenPref(ConfigGenPref aConfigGenPref);
    public ConfigGenPref getConfigGenPref();
}
