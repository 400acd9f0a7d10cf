package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

/**
 * 
 * IServiceExtInfoConfig
 * 
 * 
 */
public interface IServiceExtInfoConfig extends IRootConfig
{
    /**
     * set hostname for setting extend informations.
     * 
     * @param sHostName
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setHostName(String sHostName);

    /**
     * get hostname name for this config.
     * 
     * @return host name.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getHostName();

    /**
     * set service description for setting extend informations.
     * 
     * @param sServiceDescription
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setServiceDescription(String sServiceDescription);

    /**
     * get service description for this config.
     * 
     * @return service description.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getServiceDescription();

    /**
     * set notes for config object.
     * 
     * @param sNotes
     */
    @Necessity(Necessity.Level.Optional)
    public void setNotes(String sNotes);

    /**
     * get notes for config object.
     * 
     * @return snotes.
     */
    @Necessity(Necessity.Level.Optional)
    public String getNotes();

    /**
     * set notes url for config object.
     * 
     * @param sNotesUrl
     */
    @Necessity(Necessity.Level.Optional)
    public void setNotesUrl(String sNotesUrl);

    /**
     * get notes url for config object.
     * 
     * @return sNotesUrl.
     */
    @Necessity(Necessity.Level.Optional)
    public String getNotesUrl();

    /**
     * set action url for config objec.
     * 
     * @param sActionUrl
     */
    @Necessity(Necessity.Level.Optional)
    public void setActionUrl(String sActionUrl);

    /**
     * get action url for config object.
     * 
     * @return sActionUrl.
     */
    @Necessity(Necessity.Level.Optional)
    public String getActionUrl();

    /**
     * set status icon image for config object.
     * 
     * @param sIconImage
     */
    @Necessity(Necessity.Level.Optional)
    public void setIconImage(String sIconImage);

    /**
     * get status icon image for config object.
     * 
     * @return sIconImage.
     */
    @Necessity(Necessity.Level.Optional)
    public String getIconImage();

    /**
     * set status icon image alt text for config object.
     * 
     * @param sstatusIconImageAlt
     */
    @Necessity(Necessity.Level.Optional)
    public void setIconImageAlt(String sstatusIconImageAlt);

    /**
     * get status icon image alt text for config object.
     * 
     * @return sstatusIconImageAlt.
     */
    @Necessity(Necessity.Level.Optional)
    public String getIconImageAlt();

    /**
     * clone
     * 
     * @return clone object
     */
    public IServiceExtInfoConfig clone();
}
