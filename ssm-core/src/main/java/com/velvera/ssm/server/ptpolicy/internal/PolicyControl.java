/*
 * Holds one policy request: the model-level operation, the backend policy operation, the host and
 * policy keys, a power limit and a group flag, each settable after construction. It is the leaf
 * form of IPolicyControl, so isComposite returns false and each child-management method throws
 * InternalErrorException. The five-argument constructor accepts only DELETE and leaves the power
 * limit at 0; the six-argument one accepts any operation with an explicit limit.
 */
package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.server.ptpolicy.IPolicyControl;
import com.velvera.ssm.server.ptpolicy.enums.PolicyOpEnum;

import java.util.List;

/**
 * IPolicyControl
 * @see IPolicyControl
 */
public class PolicyControl implements IPolicyControl {
    
    /**
     * Operation specified by Model. 
     */
    private ModelOperationEnum   mModelOpEnum = null;
    
    /**
     * Operation to PTBackend
     */
    private PolicyOpEnum      mPolicyOpEnum = null;
    
    /**
     * Host Key.
     */
    private String  mHostKey = null;
    
    /**
     * Policy key.
     */
    private String   mPTPolicyKey = null;
    
    /**
     * Power Limit.
     */
    private int mPowerLimit = 0;
    
    /**
     * Is it group policy.
     */
    boolean mIsGroupPolicy = false;
    
    /**
     * aIsGroupPolicy is a Boolean that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public PolicyControl(
            ModelOperationEnum  aOpEnum,
            PolicyOpEnum        aPolicyOpEnum,
            String              aHostKey,
            String              aPTPolicyKey,
            Boolean             aIsGroupPolicy) {
        mModelOpEnum = aOpEnum;
        mPolicyOpEnum = aPolicyOpEnum;
        mHostKey = aHostKey;
        mPTPolicyKey = aPTPolicyKey;
        mIsGroupPolicy = aIsGroupPolicy;
        
        // Any operation other than DELETE needs a limit, so it must use the six-argument
        // constructor; the fields are assigned before this check, but the exception means no
        // object is returned. A null aOpEnum throws NullPointerException here.
        if (!aOpEnum.equals(ModelOperationEnum.DELETE)) {
            throw new InternalErrorException("Power limit must be specified.");
        }
    }
    
    /**
     * Performs no checks: any operation and any int limit, including 0 or a negative value, is
     * stored as given. aIsGroupPolicy is unboxed, so it must not be null.
     */
    public PolicyControl(
            ModelOperationEnum  aOpEnum,
            PolicyOpEnum        aPolicyOpEnum,
            String              aHostKey,
            String              aPTPolicyKey,
            int                 aPowerLimit,
            Boolean             aIsGroupPolicy) {
        mModelOpEnum = aOpEnum;
        mPolicyOpEnum = aPolicyOpEnum;
        mHostKey = aHostKey;
        mPTPolicyKey = aPTPolicyKey;
        mPowerLimit = aPowerLimit;
        mIsGroupPolicy = aIsGroupPolicy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelOperationEnum getModelOpEnum() {
        return mModelOpEnum;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void setModelOpEnum(ModelOperationEnum aOpEnum) {
        // The setters perform no validation, so a DELETE control built without a limit can later
        // be given another operation.
        mModelOpEnum = aOpEnum;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyOpEnum getPolicyOpEnum() {
        return mPolicyOpEnum;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void setPolicyOpEnum(PolicyOpEnum aPolicyOpEnum) {
        mPolicyOpEnum = aPolicyOpEnum;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public String getHostKey() {
        return mHostKey;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void setHostKey(String aHostObj) {
        mHostKey = aHostObj;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public String getPTPolicyKey() {
        return mPTPolicyKey;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void setPTPolicyKey(String aPTPolicyObject) {
        mPTPolicyKey = aPTPolicyObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPowerLimit() {
        return mPowerLimit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPowerLimit(int aPowerLimit) {
        // Stores any int unchecked, including on a control created by the DELETE-only constructor.
        mPowerLimit = aPowerLimit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isGroupPolicy() {
        return mIsGroupPolicy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGroupPolicy(boolean aIsGroupPolicy) {
        mIsGroupPolicy = aIsGroupPolicy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() 
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Model OP=");
        // Both enums must be non-null because getName is called on them directly; null keys print
        // as null. A control with host h1, key p1, limit 200 and no group gives a string ending in
        // Host =h1 ,PTPolicyKey=p1 ,PowerLimit=200 ,GroupPolicy=false.
        sb.append(mModelOpEnum.getName());
        sb.append(" ,");
        sb.append("Policy OP=");
        sb.append(mPolicyOpEnum.getName());
        sb.append(" ,");
        sb.append("Host =");
        sb.append(mHostKey);
        sb.append(" ,");
        sb.append("PTPolicyKey=");
        sb.append(mPTPolicyKey);
        sb.append(" ,");
        sb.append("PowerLimit=");
        sb.append(mPowerLimit);
        sb.append(" ,");
        sb.append("GroupPolicy=");
        sb.append(mIsGroupPolicy);
        
        return sb.toString();
    }

    /**
     * Always false, since it is only a single model.
     * {@inheritDoc }
     */
    @Override
    public boolean isComposite() { return false; }
    /**
     * Cannot call this method, since it is only a single model.
     * {@inheritDoc}
     */
    @Override
    public void addPolicyControl(IPolicyControl aPolicyControl) {
        // Callers that walk a tree of controls should branch on isComposite before calling the
        // child methods.
        throw new InternalErrorException("Cannot support this method in the mode.");
    }

    /**
     * Cannot call this method, since it is only a single model.
     * {@inheritDoc}
     */
    @Override
    public void removePolicyControl(IPolicyControl aPolicyControl) {
        // Throws unconditionally, like addPolicyControl, so nothing is ever removed from a leaf.
        throw new InternalErrorException("Cannot support this method in the mode.");
    }

    /**
     * Cannot call this method, since it is only a single model.
     * {@inheritDoc}
     */
    @Override
    public List<IPolicyControl> getPolicyControls() {
        // Throws rather than returning an empty list, so a leaf cannot be iterated as if it had no
        // children.
        throw new InternalErrorException("Cannot support this method in the mode.");
    }
    

    
}
