package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;

/**
 * IServicetypeGroupConfig
 * 
 * 
 */
public interface IServicetypeGroupConfig extends IRootConfig {

    /**
     * get servicetypegroup name for config object.
     * 
     * @return sservicetypegroup_name
     */
    public String getServicetypegroupName();

    /**
     * set servicetypegroup name for config object.
     * 
     * @param sServicetypegroupName
     */
    public void setServicetypegroupName(String sServicetypegroupName);

    /**
     * get alias for servicetypegroup object.
     *
     * @return salias.
     */
    public String getAlias();

    /**
     * set alias for servicetypegroup object.
     *
     * @param sAlias
     */
    public void setAlias(String sAlias);

    /**
     * set members for this servicetypegroup object.
     *
     * @param sMembers
     */
    public void setMembers(String sMembers);

    /**
     * get members for this servicetypegroup object.
     *
     * @return sMembers
     */
    public String getMembers();

    /**
     * clone
     * 
     * @return clone object
     */
    public IServicetypeGroupConfig clone();
}
