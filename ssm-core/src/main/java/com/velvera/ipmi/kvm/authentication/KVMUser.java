package com.velvera.ipmi.kvm.authentication;

/**
 * Credentials the remote console (KVM) session logs in with.
 */
public class KVMUser {
    private final String username;
    private final String password;

    public KVMUser(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
