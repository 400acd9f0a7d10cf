/*
 * Maps rows of ssm_authorities to a JPA entity through annotations on its fields, each row pairing
 * a username with one authority string; values go in through the setters and come out of the
 * getters unchanged.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One authority (role or kind of account) granted to a user.
 */
@Entity
@Table(name = "ssm_authorities")
public class AuthoritiesPo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generation strategy is declared, so authId must be assigned before the entity is
     * persisted.
     */
    @Id
    @Column(name = "auth_id")
    private Integer authId;

    @Column(name = "authority")
    private String authority;

    @Column(name = "username")
    private String username;

    public AuthoritiesPo() {
    }

    public Integer getAuthId() {
        return authId;
    }

    public void setAuthId(Integer authId) {
        this.authId = authId;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
