/*
 * Carries one lockdown request: the target host, whether lockdown is to be turned on or off,
 * whether to reboot afterwards, and the BMC connection details the interactor uses to reach that
 * host.
 */
package com.velvera.ssm.usecase.systemlockdown;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.usecase.bmc.BmcInfo;

public class ConfigSystemLockdownInput
    implements Input {

    /**
     * The action-log annotation marks this choice as hidden, while the reboot choice below is
     * marked visible.
     */
    @Parameter(name = "enableLockDown", isVisible = false, type = "Boolean")
    private boolean isEnabledLockDown;

    @Parameter(name = "reboot", isVisible = true, type = "Boolean")
    private boolean rebootAfterCmd;
    
    private BmcInfo bmcInfo;
    
    /**
     * Marks the host identifier as the action-log target; it is the only field with a setter, so
     * it alone can change after construction.
     */
    @TargetIDs(type = TargetTypeEnum.HOST)
    private String hostOID;

    public ConfigSystemLockdownInput(
            String aHostOID,
            boolean aIsEnabledLockDown,
            boolean aRebootAfterCmd,
            BmcInfo aBmcInfo) {
        
        hostOID = aHostOID;
        isEnabledLockDown = aIsEnabledLockDown;
        rebootAfterCmd = aRebootAfterCmd;
        bmcInfo = aBmcInfo;
    }

    public boolean isEnabledLockDown() {
        return isEnabledLockDown;
    }

    public boolean isRebootAfterCmd() {
        return rebootAfterCmd;
    }

    public BmcInfo getBmcInfo() {
        return bmcInfo;
    }

    public String getHostOID() {
        return hostOID;
    }
    
    public void setHostOID(String hostOID) {
        this.hostOID = hostOID;
    }
}
