/*
 * Describes one policy change for a host or group: its model and policy operations, host and
 * policy keys, and a power limit.
 */
package com.velvera.ssm.server.ptpolicy;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.server.ptpolicy.enums.PolicyOpEnum;

import java.util.List;

public interface IPolicyControl {
    public ModelOperationEnum getModelOpEnum();
    public void setModelOpEnum(ModelOperationEnum mol);
    public PolicyOpEnum getPolicyOpEnum();
    public void setPolicyOpEnum(PolicyOpEnum pol);
    public String getHostKey();
    public void setHostKey(String key);
    public String getPTPolicyKey();
    public void setPTPolicyKey(String pkey);
    public int getPowerLimit();
    public void setPowerLimit(int powerLimit);
    public boolean isGroupPolicy();
    public void setGroupPolicy(boolean gp);

    /**
     * Controls can hold child controls; isComposite tells callers whether getPolicyControls is
     * worth walking.
     */
    public void addPolicyControl(IPolicyControl pc);
    public void removePolicyControl(IPolicyControl pc);
    public List<IPolicyControl> getPolicyControls();

    public boolean isComposite();
}
