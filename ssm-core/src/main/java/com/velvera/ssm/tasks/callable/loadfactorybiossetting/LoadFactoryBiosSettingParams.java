package com.velvera.ssm.tasks.callable.loadfactorybiossetting;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * What a load-factory-BIOS-settings task needs: the BMC, the host and instance it belongs to,
 * whether to reboot the host afterwards, and the timeout in seconds.
 */
public class LoadFactoryBiosSettingParams {

    private BmcInterfaceConfig bmcConfig;
    private int hostObjectId;
    private int instanceId;
    private boolean reboot;
    private int timeoutSec;

    public BmcInterfaceConfig getBmcConfig() {
        return bmcConfig;
    }

    public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }

    public int getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(int hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public boolean isReboot() {
        return reboot;
    }

    public void setReboot(boolean reboot) {
        this.reboot = reboot;
    }

    public int getTimeoutSec() {
        return timeoutSec;
    }

    public void setTimeoutSec(int timeoutSec) {
        this.timeoutSec = timeoutSec;
    }
}
