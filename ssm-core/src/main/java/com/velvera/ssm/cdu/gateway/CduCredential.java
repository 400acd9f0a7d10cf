/*
 * Immutable value pairing a unit address with its login. The three final fields are set once by
 * the constructor, and equals and hashCode both use all three.
 */
package com.velvera.ssm.cdu.gateway;

import java.util.Objects;

/**
 * Where a cooling distribution unit is and the account to reach it with.
 */
public class CduCredential {
    private final String ip;
    private final String account;
    private final String password;

    public CduCredential(String ip, String account, String password) {
        this.ip = ip;
        this.account = account;
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    /**
     * instanceof also admits subclasses and returns false for null. Objects.equals treats two null
     * fields as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CduCredential)) {
            return false;
        }
        CduCredential other = (CduCredential) o;
        return Objects.equals(ip, other.ip) && Objects.equals(account, other.account)
                && Objects.equals(password, other.password);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields equals compares, so equal credentials hash alike.
        return Objects.hash(ip, account, password);
    }

    @Override
    public String toString() {
        // The password is left out of this text, so logging the object does not print it.
        return "CduCredential[ip=" + ip + ", account=" + account + "]";
    }
}
