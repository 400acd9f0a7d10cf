package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

/**
 * IHostgroupConfig
 * 
 * 
 */
public interface IHostgroupConfig extends IRootConfig {

    /**
     * set hostgroup name for this object.
     *
     * @param sHostgroupName
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setHostgroupName(String sHostgroupName);

    /**
     * get hostgroup name
     *
     * @return hostgroup name
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getHostgroupName();

    /**
     * set alias for hostgroup object.
     *
     * @param sAlias
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setAlias(String sAlias);

    /**
     * get alias for hostgroup object.
     *
     * @return salias.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getAlias();

    /**
     * set members host name for this hostgroup object.
     *
     * @param sMembers
     */
    @Necessity(Necessity.Level.Optional)
    public void setMembers(String sMembers);

    /**
     * get members host name for this hostgroup object.
     *
     * @return sMembers
     */
    @Necessity(Necessity.Level.Optional)
    public String getMembers();

    /**
     * set hostgroup members.
     *
     * @param sHostgroupMembers
     */
    @Necessity(Necessity.Level.Optional)
    public void setHostgroupMembers(String sHostgroupMembers);

    /**
     * get hostgroup members.
     *
     * @return sHostgroupMembers
     */
    @Necessity(Necessity.Level.Optional)
    public String getHostgroupMembers();

    /**
     * set notes for this hostgroup object.
     *
     * @param sNotes
     */
    @Necessity(Necessity.Level.Optional)
    public void setNotes(String sNotes);

    /**
     * get notes for this hostgroup object.
     *
     * @return snotes.
     */
    @Necessity(Necessity.Level.Optional)
    public String getNotes();

    /**
     * set notes url for this hostgroup object.
     *
     * @param sNotesUrl
     */
    @Necessity(Necessity.Level.Optional)
    public void setNotesUrl(String sNotesUrl);

    /**
     * get notes url for this hostgroup object.
     *
     * @return sNotesUrl.
     */
    @Necessity(Necessity.Level.Optional)
    public String getNotesUrl();

    /**
     * set action url for this hostgroup object.
     *
     * @param sActionUrl
     */
    @Necessity(Necessity.Level.Optional)
    public void setActionUrl(String sActionUrl);

    /**
     * get action url for this hostgroup object.
     *
     * @return sActionUrl.
     */
    @Necessity(Necessity.Level.Optional)
    public String getActionUrl();

    /**
     * get hostgroup type.
     * 
     * @return hostgroup type
     */
    public String getHostgroupType();

    /**
     * set hostgroup type.
     * 
     * @param desc hostgroup type
     */
    public void setHostgroupType(String desc);

    /**
     * get granularity
     * 
     * @return granularity
     */
    public String getGranularity();

    /**
     * set granularity
     * 
     * @param sGranularity granularity
     */
    public void setGranularity(String sGranularity);


    /**
     * clone
     * 
     * @return clone object
     */
    public IHostgroupConfig clone();

    /**
     * 
     * @return toFilestring
     */
    public String toFileString();

}
