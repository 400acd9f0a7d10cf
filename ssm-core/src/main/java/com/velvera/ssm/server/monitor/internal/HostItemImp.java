/*
 * Represents a monitored host: it admits only IHostObject as its object, forwards pre- and
 * post-transition actions to the item's transition and completion listener lists, and keeps power
 * readings along with a scheduled-policy-changed flag and a connector value.
 * getCurrentOrPreviousOrDeratedAcPower picks the first power figure that is present. Each listener
 * call is wrapped so that a failing listener is printed and the loop goes on.
 */
package com.velvera.ssm.server.monitor.internal;

import com.velvera.ssm.model.IBaseObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.server.monitor.ICurrentState;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IStateTransitionListener;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.ptpolicy.enums.PTConnectorEnum;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostItemImp extends AbstractMonitorItemImp implements IHostItem
{
    private static Logger logger                          = LoggerFactory
                                                                  .getLogger(HostItemImp.class);
    
    /**
     * Set from Boolean.FALSE by auto-unboxing, so the flag starts false.
     */
    private boolean       mIsScheduledPTPolicyChanged         = Boolean.FALSE;
    
    private PTConnectorEnum  mPTConnectorEnum                         = null;
    
    /**
     * A null power value means no reading, and the fallback in
     * getCurrentOrPreviousOrDeratedAcPower depends on that.
     */
    private Double        mCurrentPowerUsage                  = null;
    private Double        mPreviousPowerUsage                 = null;
    private Double        mPreForcastPowerUsage               = null;
    
    /**
     * All three states start as copies of the pending constant. init(this) runs after they are all
     * set.
     */
    public HostItemImp()
    {
        setCurrentState(IMonitorItem.HOST_PENDING_STATE.clone());
        setPreviousState(IMonitorItem.HOST_PENDING_STATE.clone());
        setPreviousHardState(IMonitorItem.HOST_PENDING_STATE.clone());
        
        getCurrentState().init(this);
    }

    /**
     * The given state object itself becomes the current state, while the previous and
     * previous-hard states get clones; a caller that keeps aState is therefore sharing the live
     * current state.
     */
    public HostItemImp(ICurrentState aState)
    {
        setCurrentState(aState);
        setPreviousState(aState.clone());
        setPreviousHardState(aState.clone());
        
        getCurrentState().init(this);
    }

    @Override
    public IHostObject getObject()
    {
        // setObject below passes only IHostObject values to the superclass, so this cast only ever
        // sees null or an IHostObject.
        return (IHostObject) super.getObject();
    }

    @Override
    public void setObject(IBaseObject aObject)
    {
        // Null is rejected with IllegalArgumentException and any other type with RuntimeException,
        // so the object can never be reset to null through this method.
        if (null == aObject)
        {
            throw new IllegalArgumentException("The argument should not be null");
        }
        if (aObject instanceof IHostObject)
        {
            super.setObject(aObject);
        }
        else
        {
            throw new RuntimeException("The instance of IRootObject: "
                    + aObject.toString() + " cannot cast to IHostObject");
        }
    }

    
    @Override
    public void performPreAction(StateTransitionEnum aStateTrans)
    {
        // The live transition list, which includes the context's relay handler once the item is
        // registered; null entries are skipped.
        List<IStateTransitionListener> stateTransitionListener = this
                .getStateTransitionListener();
        logger.debug(
                "The size of StateTransitionListener of performPreAction is {}",
                stateTransitionListener.size());
        for (IStateTransitionListener listener : stateTransitionListener)
        {
            if (null != listener)
            {
                try
                {
                    listener.change(this, aStateTrans);
                }
                catch (Exception e)
                {
                    // The exception is caught and printed, and the loop goes on to the next
                    // listener, so one failing listener does not stop the rest.
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public void performPostAction(StateTransitionEnum aStateTrans)
    {
        // Same loop as performPreAction, but it walks the completion list instead.
        List<IStateTransitionListener> stateTransitionListener = this
                .getStateChangeCompletionListener();
        logger.debug(
                "The size of StateTransitionListener of performPostAction is {}",
                stateTransitionListener.size());
        for (IStateTransitionListener listener : stateTransitionListener)
        {
            if (null != listener)
            {
                try
                {
                    listener.change(this, aStateTrans);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setScheduledPTPolicyChanged(boolean aIsChanged)
    {
        this.mIsScheduledPTPolicyChanged = aIsChanged;
    }

    @Override
    public boolean isScheduledPTPolicyChanged()
    {
        return this.mIsScheduledPTPolicyChanged;
    }

    @Override
    public void setPTConnectorEnum(PTConnectorEnum aPTConnector)
    {
        this.mPTConnectorEnum = aPTConnector;
    }

    @Override
    public PTConnectorEnum getPTConnectorEnum()
    {
        return this.mPTConnectorEnum;
    }

    @Override
    public void setCurrentPowerUsage(Double aPower)
    {
        this.mCurrentPowerUsage = aPower;
    }

    @Override
    public Double getCurrentPowerUsage()
    {
        return this.mCurrentPowerUsage;
    }

    @Override
    public void setPreviousPowerUsage(Double aPower)
    {
        this.mPreviousPowerUsage = aPower;
    }

    @Override
    public Double getPreviousPowerUsage()
    {
        return this.mPreviousPowerUsage;
    }

    @Override
    public void setPreForcastPowerUsage(Double aPower)
    {
        this.mPreForcastPowerUsage = aPower;
    }

    @Override
    public Double getPreForcastPowerUsage()
    {
        return this.mPreForcastPowerUsage;
    }

    @Override
    public Double getCurrentOrPreviousOrDeratedAcPower()
    {
        // For example, current null and previous 250.0 returns 250.0; if both are null, the host
        // object's derated AC power is used, which needs setObject to have been called first or
        // getObject returns null.
        if (null != getCurrentPowerUsage())
        {
            return getCurrentPowerUsage();
        }
        if (null != getPreviousPowerUsage())
        {
            return getPreviousPowerUsage();
        }
        return getObject().getDeratedAcPower().doubleValue();
    }
}
