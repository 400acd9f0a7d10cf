package com.velvera.ssm.config.server;

/**
 * 
 * IHostEscalationConfig
 * 
 *  
 */
public interface IHostEscalationConfig extends IEscalationConfig
{

    /**
     * clone
     */
    public IHostEscalationConfig clone();

}
