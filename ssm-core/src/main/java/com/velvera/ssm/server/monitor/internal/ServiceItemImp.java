/*
 * Represents a monitored service: it admits only IServiceObject as its object and forwards pre-
 * and post-transition actions to the item's transition and completion listener lists. The
 * constructors set the current, previous and previous-hard states the same way HostItemImp does.
 * Unlike HostItemImp, the listener loops do not catch exceptions.
 */
package com.velvera.ssm.server.monitor.internal;

import com.velvera.ssm.model.IBaseObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.monitor.ICurrentState;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.IStateTransitionListener;
import com.velvera.ssm.server.monitor.StateTransitionEnum;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceItemImp extends AbstractMonitorItemImp implements IServiceItem
{
    private static Logger     logger               = LoggerFactory
                                                            .getLogger(ServiceItemImp.class);

    /**
     * All three states start as copies of the pending constant; init(this) runs only after they
     * are set.
     */
    public ServiceItemImp()
    {
        setCurrentState(IMonitorItem.SERVICE_PENDING_STATE.clone());
        setPreviousState(IMonitorItem.SERVICE_PENDING_STATE.clone());
        setPreviousHardState(IMonitorItem.SERVICE_PENDING_STATE.clone());
        
        getCurrentState().init(this);
    }

    /**
     * The given state becomes the current state by reference, while the previous and previous-hard
     * states are clones, so the caller shares the live current state.
     */
    public ServiceItemImp(ICurrentState aState)
    {


        setCurrentState(aState);
        setPreviousState(aState.clone());
        setPreviousHardState(aState.clone());

        getCurrentState().init(this);
    }

    @Override
    public IServiceObject getObject()
    {
        // setObject admits only IServiceObject values, so this cast only sees null or an
        // IServiceObject.
        return (IServiceObject) super.getObject();
    }

    @Override
    public void setObject(IBaseObject aObject)
    {
        // Null raises IllegalArgumentException and a non-service object raises RuntimeException;
        // the stored object stays unchanged in both cases.
        if (null == aObject)
        {
            throw new IllegalArgumentException("The argument should not be null");
        }
        if (aObject instanceof IServiceObject)
        {
            super.setObject(aObject);
        }
        else
        {
            throw new RuntimeException("The instance of IRootObject: "
                    + aObject.toString() + " cannot cast to IServiceObject");
        }
    }

    @Override
    public void performPreAction(StateTransitionEnum aStateTrans)
    {
        List<IStateTransitionListener> stateTransitionListener = this
                .getStateTransitionListener();
        logger.debug(
                "The size of StateTransitionListener of performPreAction is {}",
                stateTransitionListener.size());
        for (IStateTransitionListener listener : stateTransitionListener)
        {
            if (null != listener)
            {
                // Not wrapped in try/catch: an exception from any listener, including one raised
                // by a context raw-state-event listener through the relay handler, leaves this
                // method and skips the remaining listeners.
                listener.change(this, aStateTrans);
            }
        }
    }

    @Override
    public void performPostAction(StateTransitionEnum aStateTrans)
    {
        List<IStateTransitionListener> stateTransitionListener = this
                .getStateChangeCompletionListener();
        logger.debug(
                "The size of StateTransitionListener of performPostAction is {}",
                stateTransitionListener.size());
        for (IStateTransitionListener listener : stateTransitionListener)
        {
            if (null != listener)
            {
                // Same as performPreAction, but over the completion list: a failing listener ends
                // the loop and the exception propagates to the caller.
                listener.change(this, aStateTrans);
            }
        }
    }

}
