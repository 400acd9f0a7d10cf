/*
 * Session type that checks sign-in against the username and password in the application's
 * configuration, keeps the user name on success, and grants the single role USER while signed in.
 * Both the stored password and the submitted one are decrypted with AES and Base64 before they are
 * compared, and the ADMIN/ADMIN pair is refused in any letter case.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.common.DBEncryptorUtil;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.authroles.authorization.strategies.role.Roles;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.apache.wicket.request.Request;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMAgentWebSession extends AuthenticatedWebSession {

    private static final Logger logger = LoggerFactory.getLogger(SSMAgentWebSession.class);
    private static final long serialVersionUID = -5396029920936337969L;
    /**
     * Per-session string-keyed flags; callers fill them through getListAllMap.
     */
    private Map<String, Boolean> listAllMap = new HashMap<>();
    private  Roles roles;
    private String user;

    public SSMAgentWebSession(Request request) {
        super(request);
    }

    @Override
    protected void finalize() throws Throwable {
        logger.debug("Unbind session: " + getId());
        super.finalize();
    }

    public Map<String, Boolean> getListAllMap() {
        return listAllMap;
    }

    public boolean isListAllKeyExist(String key) {
        return listAllMap.containsKey(key);
    }

    public void setSSMAttribute(String name, Object value) {
        // A value that is not Serializable fails this cast with ClassCastException.
        setAttribute(name, (Serializable) value);
    }

    public Object getSSMAttribute(String name) {
        return getAttribute(name);
    }

    public WebClientInfo getWebClientInfo() {
        return (WebClientInfo) getClientInfo();
    }

    @Override
    public boolean authenticate(String aUsername, String aPassword) {
        // A null username or password becomes an empty string; the username match is
        // case-sensitive.
        String u = aUsername == null ? "" : aUsername;
        String p = aPassword == null ? "" : aPassword;

        Properties prop = ((SSMAgentApplication) this.getApplication()).getConfigProperties();

        // Without both keys in the configuration, nobody can sign in.
        if (!prop.containsKey("username")) {
            return false;
        }

        if (!prop.containsKey("password")) {
            return false;
        }

        String decryptPasswordFromProp = getDecryptpassword(prop.get("password").toString());
        String decryptPasswordFromInput = getDecryptpassword(p);
        // A submitted password that cannot be decrypted becomes null and never matches; a stored
        // password that cannot be decrypted blocks every sign-in.
        if (prop.get("username").equals(u) && decryptPasswordFromProp != null && decryptPasswordFromProp.equals(decryptPasswordFromInput)) {
            // isDefaultAdmin gets the raw username but the decrypted password.
            if (isDefaultAdmin(aUsername, decryptPasswordFromInput)) {
                return false;
            }
            user = u;
            return true;
        }

        return false;
    }

    private static String getDecryptpassword(String encryptedPassword) {
        try {
            return DBEncryptorUtil.decryptByAESAndBase64(encryptedPassword);
        } catch (GeneralSecurityException e) {
            logger.error("Unable to decrypt the password." , e);
            return null;
        }
    }

    @Override
    public Roles getRoles() {
        // Builds a new Roles containing USER on each call while signed in; hasRole and hasAnyRole
        // read the field set here.
        if (isSignedIn()){
            roles = new Roles();
            roles.add("USER");
            return roles;
        }
        return null;
    }

    public boolean hasRole(String role){
        if (isSignedIn()){
            return roles.hasRole(role);
        }
        return false ;
    }

    public boolean hasAnyRole(Roles roles) {
        if (isSignedIn()){
            return this.roles != null && this.roles.hasAnyRole(roles);
        }
        return false ;
    }


    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public void signOut() {
        super.signOut();
        logger.info("Logout by user '{}'.", user);
    }

    private boolean isDefaultAdmin(String account, String base64Password) {
        String defaultAccount = "ADMIN";
        String defaultPassword = "ADMIN";

        if (account == null || account.isEmpty() || base64Password == null || base64Password.isEmpty()) {
            return false;
        }
        return account.equalsIgnoreCase(defaultAccount) && base64Password.equalsIgnoreCase(defaultPassword);
    }

}
