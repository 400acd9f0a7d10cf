package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

/**
 * 
 * IServiceDiscoveryConfig
 * 
 * 
 */
public interface IServiceDiscoveryConfig extends IRootConfig
{

    /**
     * set service description for this config.
     * 
     * @param sDescription
     */
    public void setDescription(String sDescription);

    /**
     * get service description for this config.
     * 
     * @return config description.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getDescription();

    /**
     * clone
     * 
     * @return clone object
     */
    public IServiceDiscoveryConfig clone();

    /***
     * set command name for discovery service
     * 
     * @param sCheckCommand
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setCheckCommand(String sCheckCommand);

    /**
     * get command name for discovery service check.
     * 
     * @return
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getCheckCommand();

    /**
     * get command name
     * 
     * @return sCommandName
     */
    public String getCheckCommandName();

    /**
     * get command args
     * 
     * @return sCommandArgs
     */
    public String getCheckCommandArgs();

    /**
     * set check timeout
     * 
     * @param iCheckTimeout
     */
    @Necessity(Necessity.Level.Optional)
    public void setCheckTimeout(Integer iCheckTimeout);

    /**
     * get check timeout
     * 
     * @return iCheckTimeout
     */
    public Integer getCheckTimeout();

    /**
     * set service template for services will be discoveried.
     * 
     * @param targetServiceTemplates
     */
    @Necessity(Necessity.Level.Optional)
    public void setTargetServiceTemplates(String targetServiceTemplates);

    /**
     * get service template for services will be discoveried.
     * 
     * @return targetServiceTemplates.
     */
    public String getTargetServiceTemplates();
}
