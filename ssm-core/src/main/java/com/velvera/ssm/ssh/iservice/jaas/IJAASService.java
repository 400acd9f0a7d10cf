package com.velvera.ssm.ssh.iservice.jaas;

/**
 * Title : IJAASService
 * 
 * Description : The main purpose is to JAAS service interface.
 */
public interface IJAASService {
    /**
     * Check user authentication.
     * 
     * @param user
     *            The user to authentication.
     * @param password
     *            The password.
     * @param targetIP
     *            The target IP.
     * 
     * @return True : Authentication information correct.
     *         False : Authentication information incorrect.
     */
    boolean authenticateUser(String user, char[] password, char[] targetIP);

    /**
     * Sets security in provider.
     * 
     * @param user
     *            user
     * @param role
     *            role
     */
    void setAcegiSecurityInProvider(String user, String role);
}
