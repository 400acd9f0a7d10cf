package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

/**
 * IHostDiscoveryConfig
 * 
 * 
 */
public interface IHostDiscoveryConfig extends IRootConfig {

    /**
     * set alarm description for this config.
     * 
     * @param sDescription
     */
    public void setDescription(String sDescription);

    /**
     * get alarm description for this config.
     * 
     * @return sconfig description.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getDescription();

    /**
     * get command name for check host alive
     * 
     * @return
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getCheckCommand();

    /**
     * get command name for check host in host template file
     * 
     * @return
     */
    public String getCheckCommandName();

    /**
     * get command arguments for check host in host template file
     * 
     * @return
     */
    public String getCheckCommandArgs();

    /**
     * set command name for check host alive
     * 
     * @param sCheckCommand
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setCheckCommand(String sCheckCommand);

    /**
     * get host check timeout
     * 
     * @return iCheckTimeout
     */
    public Integer getCheckTimeout();

    /**
     * set host check timeout
     * 
     * @param iCheckTimeout
     */
    @Necessity(Necessity.Level.Optional)
    public void setCheckTimeout(Integer iCheckTimeout);

    /**
     * get host template for the hosts will be discoveried.
     * 
     * @return target host templates.
     */
    public String getTargetHostTemplates();

    /**
     * set host template for the hosts will be discoveried.
     * 
     * @param targetHostTemplates
     */
    @Necessity(Necessity.Level.Optional)
    public void setTargetHostTemplates(String targetHostTemplates);

    /**
     * clone
     * 
     * @return clone object
     */
    public IHostDiscoveryConfig clone();

}
