package com.velvera.ssm.server.ptpolicy;

import com.velvera.ssm.model.server.IPTPolicyObject;

/**
 * Interface describing the policy object managed by {@link IActivePowerLimitContext}.
 * 
 * @see IPTPolicyObject
 *
 */
public interface IActivePowerLimit {

    /**
     * Getter of policy key (node key)
     * 
     * @see #setPolicyKey(String)
     */
    public String getPolicyKey();
    
    /**
     * Setter of node key.
     * @see #getPolicyKey()
     * @see #setPTPolicyObject(IPTPolicyObject)
     */
    public void setPolicyKey(String policyKey);

    /**
     * Getter of non-volatile data for this policy.
     */
    public IPTPolicyObject getPTPolicyObject();

    /**
     * Setter of non-volatile data for this policy. 
     * @see #setNodePolicy(NodePolicy)
     */
    public void setPTPolicyObject(IPTPolicyObject pTPolicyObject);

    /**
     * Setter of node policy data
     * @see NodePolicy
     * @see #getNodePolicy()
     */
    public void setNodePolicy(NodePolicy nodePolicy);

    /**
     * Getter of node policy data
     * @see NodePolicy
     * @see #setNodePolicy(NodePolicy)
     */
    public NodePolicy getNodePolicy();
}
