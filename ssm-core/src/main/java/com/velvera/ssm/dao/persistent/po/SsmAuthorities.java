/*
 * Plain serializable bean that pairs a username with one authority string under an int authId.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmAuthorities implements Serializable {

    private int authId;

    private String authority;

    private String username;

    public SsmAuthorities() {
    }

    /**
     * Only the authority is set; username stays null and authId stays 0.
     */
    public SsmAuthorities(String aAuthority) {
        this.authority = aAuthority;
    }

    /**
     * Order is username then authority; authId stays 0 until setAuthId is called.
     */
    public SsmAuthorities(String aUsername, String aAuthority) {
        super();
        this.username = aUsername;
        this.authority = aAuthority;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String aUsername) {
        this.username = aUsername;
    }

    public String getAuthority() {
        return this.authority;
    }

    public void setAuthority(String aAuthority) {
        this.authority = aAuthority;
    }

    public int getAuthId() {
        return this.authId;
    }

    public void setAuthId(int aAuthId) {
        this.authId = aAuthId;
    }

}
