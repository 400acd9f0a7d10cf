/*
 * Holds the inputs for an edit-DMI task. dmiInfoData lists the fields to change, matched against
 * the BMC's data by category and label. isReboot decides whether the host reboots afterwards, and
 * hostObjectId and instanceId fill the event subscription context. timeoutSec bounds the
 * post-reboot wait in seconds.
 */
package com.velvera.ssm.tasks.callable.editdmiinfo;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.dmi.DmiInfoData;

public class EditDmiInfoParams {

    private BmcInterfaceConfig bmcConfig;
    private DmiInfoData dmiInfoData;
    private boolean isReboot;
    private int instanceId;
    private int hostObjectId;
    private int timeoutSec;

    public BmcInterfaceConfig getBmcConfig() {
        return bmcConfig;
    }

    public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }

    public DmiInfoData getDmiInfoData() {
        return dmiInfoData;
    }

    public void setDmiInfoData(DmiInfoData dmiInfoData) {
        this.dmiInfoData = dmiInfoData;
    }

    public boolean isReboot() {
        return isReboot;
    }

    public void setReboot(boolean reboot) {
        isReboot = reboot;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public int getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(int hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public int getTimeoutSec() {
        return timeoutSec;
    }

    public void setTimeoutSec(int timeoutSec) {
        this.timeoutSec = timeoutSec;
    }
}
