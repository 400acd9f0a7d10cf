package com.velvera.ipmi.kvm.authentication;

/**
 * The login of a remote console session on a BMC. The BMC's console takes the account of the
 * BMC itself, so the login user is that account.
 */
public class KVMSessionConnection {
    private final String ip;
    private final KVMUser user;

    public KVMSessionConnection(String ip, String username, String password) {
        if (username == null || username.isEmpty()) {
            throw new IllegalArgumentException("No user name for the KVM session of " + ip);
        }
        this.ip = ip;
        this.user = new KVMUser(username, password == null ? "" : password);
    }

    public String getIp() {
        return ip;
    }

    public KVMUser getLoginUser() {
        return user;
    }
}
