package com.velvera.ssm.ssh.iservice.system;

/**
 * The system service interface of SSHD.
 */
public interface ISSHServerService {
    /**
     * Gets server IP.
     * 
     * @return the server IP
     */
    String getServerIP();

    /**
     * Gets server port.
     * 
     * @return the server port
     */
    int getServerPort();

    /**
     * Gets secure root.
     * 
     * @return the secure root
     */
    String getSecureRoot();

    /**
     * Gets the authentication manager type.
     * 
     * @return the authentication manager type
     */
    String getAuthenticationManagerType();

    /**
     * Sets the authentication manager type.
     * 
     * @param strauthenticationManagerClass
     *            the authentication manager type
     */
    void setAuthenticationManagerType(String strauthenticationManagerClass);

    /**
     * Gets power user name.
     * 
     * @return the power user name
     */
    String getPowerUserName();
    
    /**
     * Gets the locale.
     * 
     * @return the locale
     */
    String getLocale();
}
