package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

/**
 * 
 * IServicegroupConfig
 * 
 * 
 */
public interface IServicegroupConfig extends IRootConfig
{

    /**
     * set servicegroup name for this servicegroup object.
     * 
     * @param sServicegroupName
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setServicegroupName(String sServicegroupName);

    /**
     * get servicegroup name
     * 
     * @return Servicegroup name
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getServicegroupName();

    /**
     * set alias for servicegroup object.
     * 
     * @param sAlias
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setAlias(String sAlias);

    /**
     * get alias for servicegroup object.
     * 
     * @return salias.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getAlias();

    /**
     * set members service name for this servicegroup object.
     * 
     * @param sMembers
     */
    @Necessity(Necessity.Level.Optional)
    public void setMembers(String sMembers);

    /**
     * get members service name for this servicegroup object.
     * 
     * @return sMembers
     */
    @Necessity(Necessity.Level.Optional)
    public String getMembers();

    /**
     * set servicegroup members.
     * 
     * @param sServicegroupMembers
     */
    @Necessity(Necessity.Level.Optional)
    public void setServicegroupMembers(String sServicegroupMembers);

    /**
     * get servicegroup members.
     * 
     * @return sServicegroupMembers
     */
    @Necessity(Necessity.Level.Optional)
    public String getServicegroupMembers();

    /**
     * set notes for this servicegroup object.
     * 
     * @param sNotes
     */
    @Necessity(Necessity.Level.Optional)
    public void setNotes(String sNotes);

    /**
     * get notes for this servicegroup object.
     * 
     * @return snotes.
     */
    @Necessity(Necessity.Level.Optional)
    public String getNotes();

    /**
     * set notes url for this servicegroup object.
     * 
     * @param sNotesUrl
     */
    @Necessity(Necessity.Level.Optional)
    public void setNotesUrl(String sNotesUrl);

    /**
     * get notes url for this servicegroup object.
     * 
     * @return sNotesUrl.
     */
    @Necessity(Necessity.Level.Optional)
    public String getNotesUrl();

    /**
     * set action url for this servicegroup object.
     * 
     * @param sActionUrl
     */
    @Necessity(Necessity.Level.Optional)
    public void setActionUrl(String sActionUrl);

    /**
     * get action url for this servicegroup object.
     * 
     * @return sActionUrl.
     */
    @Necessity(Necessity.Level.Optional)
    public String getActionUrl();

    /**
     * clone
     * 
     * @return clone object
     */
    public IServicegroupConfig clone();

}
