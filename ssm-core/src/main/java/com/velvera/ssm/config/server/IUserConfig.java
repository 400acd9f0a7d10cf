/*
 * Declares the accessors for a user configuration object. Name, password, enabled flag and
 * authority are marked Mandatory; email, phone number and address are Optional. Every value,
 * including the enabled flag, is typed as a String, and implementations must supply a clone typed
 * as IUserConfig.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

public interface IUserConfig extends IRootConfig {
    @Necessity(Necessity.Level.Mandatory)
    public String getUserName();

    @Necessity(Necessity.Level.Mandatory)
    public void setUserName(String userName);

    @Necessity(Necessity.Level.Mandatory)
    public String getPassword();

    @Necessity(Necessity.Level.Mandatory)
    public void setPassword(String password);
    
    @Necessity(Necessity.Level.Optional)
    public String getEmail();
    
    @Necessity(Necessity.Level.Optional)
    public void setEmail(String email);
    
    @Necessity(Necessity.Level.Optional)
    public String getPhoneNumber();

    @Necessity(Necessity.Level.Optional)
    public void setPhoneNumber(String phoneNumber);    

    
    @Necessity(Necessity.Level.Optional)
    public String getAddress();
    
    @Necessity(Necessity.Level.Optional)
    public void setAddress(String address);

    /**
     * Enabled is a String rather than a boolean, so its accepted spellings are left to the code
     * that reads it.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getEnabled();    

    @Necessity(Necessity.Level.Mandatory)
    public void setEnabled(String enabled);   
    
    @Necessity(Necessity.Level.Mandatory)
    public String getAuthority();    

    @Necessity(Necessity.Level.Mandatory)
    public void setAuthority(String authority);    

    /**
     * The return type is narrowed to IUserConfig so a copy needs no cast.
     */
    @Override
    public IUserConfig clone();    
}
