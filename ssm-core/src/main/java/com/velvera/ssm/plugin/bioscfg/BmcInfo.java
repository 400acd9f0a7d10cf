package com.velvera.ssm.plugin.bioscfg;

/**
 * Address and login of the BMC whose BIOS settings are read or changed.
 */
public class BmcInfo {

    private final String ip;
    private final String user;
    private final String passwd;

    public BmcInfo(String ip, String user, String passwd) {
        this.ip = ip;
        this.user = user;
        this.passwd = passwd;
    }

    public String getIp() {
        return ip;
    }

    public String getUser() {
        return user;
    }

    public String getPasswd() {
        return passwd;
    }
}
