package com.velvera.ssm.config.server;

import com.velvera.ssm.config.annotation.Necessity;

/**
 * 
 * IServiceEscalationConfig
 * 
 * 
 */
public interface IServiceEscalationConfig extends IEscalationConfig
{

    /**
     * set service description
     * 
     * @param sServiceDescription
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setServiceDescription(String sServiceDescription);

    /**
     * get service description
     * 
     * @return service description
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getServiceDescription();

    /**
     * clone
     * 
     * @return
     */
    public IServiceEscalationConfig clone();
}
