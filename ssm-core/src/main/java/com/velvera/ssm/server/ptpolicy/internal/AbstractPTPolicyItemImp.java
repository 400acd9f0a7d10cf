/*
 * Base class for active-power-limit policy items that holds three fields shared by subclasses, a
 * policy key, a policy object and a node policy, each read and written through plain accessors.
 * Equality and hashing rest on the key alone.
 */
package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimit;
import com.velvera.ssm.server.ptpolicy.NodePolicy;

abstract public class AbstractPTPolicyItemImp implements IActivePowerLimit
{
    /**
     * Used by equals and hashCode, so changing it while the item sits in a hash set or map leaves
     * it in the wrong bucket.
     */
    private String mPolicyKey = null;
    private IPTPolicyObject mPTPolicyObject = null;
	private NodePolicy mNodePolicy = null;

	@Override
	public String getPolicyKey()
	{
		return mPolicyKey;
	}

    @Override
    public void setPolicyKey(String aKey)
    {
        mPolicyKey = aKey;
    }

    @Override
	public IPTPolicyObject getPTPolicyObject()
	{
		return mPTPolicyObject;
	}

	@Override
	public void setPTPolicyObject(IPTPolicyObject aObject)
	{
		mPTPolicyObject = aObject;
	}

	@Override
	public void setNodePolicy(NodePolicy aNodePolicy)
	{
		mNodePolicy = aNodePolicy;
	}

	@Override
	public NodePolicy getNodePolicy()
	{
		return mNodePolicy;
	}

    /**
     * Two items are equal only when they have the same concrete class and equal policy keys.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        if (obj == this)
        {
            return true;
        }

        // Exact class comparison, not instanceof, keeps items of different subclasses unequal even
        // when their keys match.
        if (obj.getClass() != this.getClass())
        {
            return false;
        }

        IActivePowerLimit policyItem = (IActivePowerLimit) obj;

        // Throws NullPointerException when the other item's key is null.
        return policyItem.getPolicyKey().equals(this.getPolicyKey());
    }

    @Override
    public int hashCode()
    {
        // A null key hashes to 0; otherwise equal keys give equal hashes, matching equals.
        return getPolicyKey() == null ? 0 : getPolicyKey().hashCode();
    }

}
