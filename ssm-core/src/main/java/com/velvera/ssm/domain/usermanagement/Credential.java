package com.velvera.ssm.domain.usermanagement;

import com.velvera.ssm.domain.actionlog.UserTypeEnum;

import java.util.Set;

/**
 * A signed-in user's session credential: its token, the user name and every granted authority
 * (roles as well as the kind of account, such as LOCAL_USER). A derived credential is a copy
 * handed to another page under a new token; parentToken then names the session it came from.
 */
public class Credential {

    private String token;
    private Set<String> roles;
    private String username;
    private boolean derived;
    private String parentToken;

    public Credential(String token, Set<String> roles, String username) {
        this.token = token;
        this.roles = roles;
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public String getUsername() {
        return username;
    }

    public boolean isDerived() {
        return derived;
    }

    public void setDerived(boolean derived) {
        this.derived = derived;
    }

    public String getParentToken() {
        return parentToken;
    }

    public void setParentToken(String parentToken) {
        this.parentToken = parentToken;
    }

    public boolean isLocalUser() {
        return roles != null && roles.contains(RoleConsts.LOCAL_USER);
    }

    /**
     * The kind of account, read from the account authority among the roles (LOCAL_USER,
     * LDAP_USER, AD_USER or OAUTH2_USER). Null when the roles name none of them.
     */
    public UserTypeEnum getAccountType() {
        if (roles == null) {
            return null;
        }
        for (UserTypeEnum type : UserTypeEnum.values()) {
            if (type != UserTypeEnum.SYSTEM && roles.contains(type.getName())) {
                return type;
            }
        }
        return null;
    }
}
