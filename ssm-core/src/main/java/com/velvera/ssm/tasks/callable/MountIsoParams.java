package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * What a mount-ISO task needs: the BMC to use, the image URI with the login for the share
 * that holds it, and the task timeout in seconds.
 */
public class MountIsoParams {

    private BmcInterfaceConfig bmcConfig;
    private String image;
    private String userName;
    private String password;
    private int timeout;

    public BmcInterfaceConfig getBmcConfig() {
        return bmcConfig;
    }

    public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Timeout in seconds. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
