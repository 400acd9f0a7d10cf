package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;

/**
 * 
 * IResourceConfig
 * 
 * 
 */
public interface IResourceConfig extends IRootConfig
{

    /**
     * get resource key value.
     * 
     * @return
     */
    public String getResourceKey();

    /**
     * set resource key value.
     * 
     * @param sResourceKey
     */
    public void setResourceKey(String sResourceKey);

    /**
     * get resource file path or alias string.
     * 
     * @return
     */
    public String getResourceValue();

    /**
     * set resource file path or alias string
     * 
     * @param sResourceValue
     */
    public void setResourceValue(String sResourceValue);

}
