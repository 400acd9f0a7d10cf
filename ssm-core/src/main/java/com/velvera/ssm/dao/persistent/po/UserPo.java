/*
 * Maps one row of the ssm_users table through JPA annotations, binding each field to the named
 * column and loading the authorities list together with the user. The accessors store and return
 * values as given; nothing here hashes the password, checks the email or validates the
 * preferences.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * One user account with its display preferences and granted authorities. enabled is 1 for an
 * enabled account.
 */
@Entity
@Table(name = "ssm_users")
public class UserPo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generation strategy is declared, so the id must be set before the entity is persisted.
     */
    @Id
    @Column(name = "user_id")
    private Integer id;

    @Column(name = "username")
    private String username;

    @Column(name = "password")
    private String password;

    @Column(name = "email")
    private String email;

    @Column(name = "phone_number")
    private String phoneNumber;

    @Column(name = "address")
    private String address;

    /**
     * refreshInterval and numPerPage are primitive ints, so they read 0 on a new object until set.
     */
    @Column(name = "refresh_interval")
    private int refreshInterval;

    @Column(name = "num_per_page")
    private int numPerPage;

    @Column(name = "timezone")
    private String timezone;

    /**
     * Nothing here limits this value to particular numbers.
     */
    @Column(name = "enabled")
    private int enabled;

    /**
     * Authorities are linked to the user by user name.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "username", referencedColumnName = "username", insertable = false, updatable = false)
    private List<AuthoritiesPo> authorities = new ArrayList<>();

    /**
     * Returns the live list, so adding or removing entries changes this entity's list. Because
     * insertable and updatable are off on the join column, the association does not write the
     * username column of authority rows.
     */
    public List<AuthoritiesPo> getAuthorities() {
        return authorities;
    }

    /**
     * Replaces the list reference; passing null leaves getAuthorities returning null.
     */
    public void setAuthorities(List<AuthoritiesPo> authorities) {
        this.authorities = authorities;
    }

    public UserPo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The authority link follows this name, so changing it changes which authority rows match when
     * the user is next loaded.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
}
