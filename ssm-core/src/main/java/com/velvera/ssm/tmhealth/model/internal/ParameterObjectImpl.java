/*
 * Wraps one parameter config and forwards every accessor to it; its only logic is for thresholds,
 * where a null threshold means disabled and reads as 0.
 */
package com.velvera.ssm.tmhealth.model.internal;

import com.velvera.ssm.tmhealth.config.IParameterConfig;
import com.velvera.ssm.tmhealth.model.IParameterObject;

public class ParameterObjectImpl implements IParameterObject
{
    /**
     * Assigned only by the constructor; every accessor reads or writes this config, so two
     * wrappers around one config see each other's changes.
     */
    private IParameterConfig mConfig = null;

    public ParameterObjectImpl(IParameterConfig config)
    {
        mConfig = config;
    }

    @Override
    public String getName()
    {
        return mConfig.getName();
    }

    @Override
    public short getOffset()
    {
        return mConfig.getOffset();
    }

    @Override
    public int getSlave()
    {
        return mConfig.getSlave();
    }

    @Override
    public void setName(String name)
    {
        mConfig.setName(name);
    }

    @Override
    public void setOffset(short offset)
    {
        mConfig.setOffset(offset);
    }

    @Override
    public void setSlave(int slave)
    {
        mConfig.setSlave(slave);
    }

    @Override
    public String toString()
    {
        return mConfig.toString();
    }

    @Override
    public String getKey()
    {
        return mConfig.getKey();
    }

    @Override
    public byte getBitMask()
    {
        return mConfig.getBitMask();
    }
    
    @Override
    public void setBitMask(byte bitMask)
    {
        mConfig.setBitMask(bitMask);
    }

    /**
     * A threshold counts as enabled exactly when the config returns a non-null value; the factory
     * threshold below follows the same rule.
     */
    @Override
    public boolean isThresholdEnabled()
    {
        return mConfig.getThreshold() != null;
    }
    
    @Override
    public boolean isFactoryThresholdEnabled()
    {
        return mConfig.getFactoryThreshold() != null;
    }
    
    /**
     * Returns 0 when disabled, which can't be told apart from a real threshold of 0 without
     * calling isThresholdEnabled first.
     */
    @Override
    public double getThreshold()
    {
        if (!isThresholdEnabled())
        {
            return 0;
        }
        return mConfig.getThreshold();
    }
    
    @Override
    public double getFactoryThreshold()
    {
        if (!isFactoryThresholdEnabled())
        {
            return 0;
        }
        return mConfig.getFactoryThreshold();
    }
    
    @Override
    public void setDataAddress(int dataAddress)
    {
        mConfig.setDataAddress(dataAddress);
    }
    
    @Override
    public int getDataAddress()
    {
        return mConfig.getDataAddress();
    }
    
    /**
     * The boxed overloads can pass null to the config, which is the only way here to give it a
     * missing threshold; the primitive overloads below always pass a number.
     */
    @Override
    public void setThreshold(Double threshold)
    {
        mConfig.setThreshold(threshold);
    }
    
    @Override
    public void setFactoryThreshold(Double factoryThreshold)
    {
        mConfig.setFactoryThreshold(factoryThreshold);
    }
    
    @Override
    public void setThreshold(double threshold)
    {
        mConfig.setThreshold(threshold);
    }
    
    @Override
    public void setFactoryThreshold(double factoryThreshold)
    {
        mConfig.setFactoryThreshold(factoryThreshold);
    }
}
