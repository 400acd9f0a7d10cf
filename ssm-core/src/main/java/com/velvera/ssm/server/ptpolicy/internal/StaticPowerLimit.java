package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.server.ptpolicy.NodePolicy;

/**
 * The static power limiting.
 */
public class StaticPowerLimit extends AbstractPTPolicyItemImp {
    
    /**
     * Constructor.
     * @param aKey - power policy key.
     * @param aNodePolicy - detail information of a policy
     */
    public StaticPowerLimit(String aKey, NodePolicy aNodePolicy) {
        super.setPolicyKey(aKey);
        super.setNodePolicy(aNodePolicy);
    }
    
    /**
     * Constructor.
     * @param aKey - power policy key.
     * @param aNodePolicy - detail information of a policy
     * @param aPTPolicy - Model
     */
    public StaticPowerLimit(String aKey, NodePolicy aNodePolicy, IPTPolicyObject aPTPolicy) {
        super.setPolicyKey(aKey);
        super.setNodePolicy(aNodePolicy);
        super.setPTPolicyObject(aPTPolicy);
    }

}
