/*
 * Keeps the bookkeeping that every monitored item shares: the current, previous and previous-hard
 * states, the attempt and check counters, the state-change and notification dates, a key, the
 * monitored object, and two listener lists. Subclasses supply performPreAction and
 * performPostAction, which in the shown subclasses walk the transition list and the completion
 * list in turn. nextState hands the new plugin state to the current state object and then reads
 * the field again, under a lock it shares with setCurrentState. The state-change dates are copied
 * on the way in and on the way out; the notification dates are stored exactly as given.
 */
package com.velvera.ssm.server.monitor.internal;

import com.velvera.ssm.model.IBaseObject;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.monitor.ICurrentState;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IStateTransitionListener;
import com.velvera.ssm.server.monitor.StateTransitionEnum;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The abstract class for IMonitorItem implements. It contains some common
 * methods of IMonitorItem interface.
 */
public abstract class AbstractMonitorItemImp implements IMonitorItem {

    /**
     * Stays null until a subclass constructor calls setCurrentState; nextState dereferences it, so
     * it must be set before the first transition.
     */
    private ICurrentState      mCurrentState          = null;

    /**
     * isStateChanged and isStateTypeChanged compare this field with the current state and throw
     * NullPointerException if either one is null; both shown subclasses fill it in their
     * constructors.
     */
    private ICurrentState      mPreviousState         = null;
    private ICurrentState      mPreviousHardState     = null;

    private IBaseObject        mRootObject            = null;

    /**
     * The shown subclasses walk the first list in performPreAction and the second in
     * performPostAction; the getters hand out these live, unsynchronized LinkedLists rather than
     * copies.
     */
    private List<IStateTransitionListener> mStateTransitionListener = new LinkedList<IStateTransitionListener>();
    private List<IStateTransitionListener> mStateChangeCompletionListener = new LinkedList<IStateTransitionListener>();

    /**
     * Counts from 1, and resetAttempt puts it back to 1; for example, after two incAttempt calls
     * getAttempt returns 3.
     */
    private int                mAttempt               = 1;

    /**
     * Both change timestamps start at the time the item is constructed, not at null, so the
     * getters return a date before any transition happens.
     */
    private Date               mLastStateChange       = new Date();

    private Date               mLastHardStateChange   = new Date();

    private long               mCheckedCount          = 0L;

    private String             mKey                   = null;

    /**
     * Notification dates start null and are kept by reference, with no copy, unlike the change
     * timestamps above.
     */
    private Date               mLastNotification      = null;
    private Date               mNextNotification      = null;

    /*
     * (non-Javadoc)
     *
     * @see com.velvera.ssm.server.monitor.IMonitorItem#getAttempt()
     */
    @Override
    public int getAttempt()
    {
        return mAttempt;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velvera.ssm.server.monitor.IMonitorItem#getCheckedCount()
     */
    @Override
    public long getCheckedCount()
    {
        return mCheckedCount;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velvera.ssm.server.monitor.IMonitorItem#getLastStateChange()
     */
    @Override
    public Date getLastStateChange()
    {
        // Returns a new Date so a caller that changes the result cannot alter the stored
        // timestamp.
        return (mLastStateChange == null) ? null : new Date(mLastStateChange
                .getTime());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#getLastHardStateChange()
     */
    @Override
    public Date getLastHardStateChange()
    {
        return (mLastHardStateChange == null) ? null : new Date(
                mLastHardStateChange.getTime());
    }

    @Override
    public ICurrentState getPreviousState()
    {
        return mPreviousState;
    }

    @Override
    public void setPreviousState(ICurrentState aState)
    {
        mPreviousState = aState;
    }

    @Override
    public ICurrentState getPreviousHardState()
    {
        return mPreviousHardState;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#setPreviousHardState(com.
     * velvera.ssm.server.monitor.ICurrentState)
     */
    @Override
    public void setPreviousHardState(ICurrentState aState)
    {
        mPreviousHardState = aState;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velvera.ssm.server.monitor.IMonitorItem#incAttempt()
     */
    @Override
    public void incAttempt()
    {
        ++mAttempt;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velvera.ssm.server.monitor.IMonitorItem#incCheckedCount()
     */
    @Override
    public void incCheckedCount()
    {
        ++mCheckedCount;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velvera.ssm.server.monitor.IMonitorItem#resetAttempt()
     */
    @Override
    public void resetAttempt()
    {
        mAttempt = 1;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#setLastStateChange(java
     * .util.Date)
     */
    @Override
    public void setLastStateChange(Date date)
    {
        // Copies the argument, so changing the caller's Date later has no effect here; null clears
        // the field.
        mLastStateChange = (date == null) ? null : new Date(date.getTime());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#setLastHardStateChange
     * (java.util.Date)
     */
    @Override
    public void setLastHardStateChange(Date date)
    {
        mLastHardStateChange = (date == null) ? null : new Date(date.getTime());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#getCurrentState()
     */
    @Override
    public ICurrentState getCurrentState()
    {
        return mCurrentState;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velvera.ssm.server.monitor.IMonitorItem#getObject()
     */
    @Override
    public IBaseObject getObject()
    {
        return mRootObject;
    }

	/**
	 * Guards writes to mCurrentState in nextState and setCurrentState; getCurrentState reads the
	 * field without taking it.
	 */
	private Object nextStateLock = new Object(); 
    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#nextState(com.velvera
     * .ssm.plugin.IPluginState)
     */
    @Override
    public ICurrentState nextState(IPluginState newState)
    {
    	// Java monitors are reentrant, so if getNextState calls back into setCurrentState on this
    	// item from the same thread, it does not deadlock, and that write is what the re-read
    	// below picks up.
    	synchronized (nextStateLock) {
            // the returned state is ignored; the current state is re-read afterwards
            mCurrentState.getNextState(newState);
			mCurrentState = getCurrentState();    		
    		return mCurrentState;
		}
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#setCurrentState(com.velvera
     * .ssm.server.monitor.ICurrentState)
     */
    @Override
    public void setCurrentState(ICurrentState aState)
    {
    	synchronized (nextStateLock) {
    		mCurrentState = aState;
		}
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#setObject(com.velvera
     * .ssm.model.IBaseObject)
     */
    @Override
    public void setObject(IBaseObject aObject)
    {
        mRootObject = aObject;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velvera.ssm.server.monitor.IMonitorItem#isStateChanged()
     */
    @Override
    public boolean isStateChanged()
    {
        // Detects a change of state code between the previous and current state; both must be
        // non-null.
        return mPreviousState.getStateCode() != mCurrentState.getStateCode();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velvera.ssm.server.monitor.IMonitorItem#isStateTypeChanged()
     */
    @Override
    public boolean isStateTypeChanged()
    {
        // The state type can differ even when the code is the same, so callers can detect a change
        // of type alone, separately from isStateChanged.
        return mPreviousState.getStateType() != mCurrentState.getStateType();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#addStateTransitionListener
     * (com.velvera.ssm.server.monitor.IStateTransitionListener)
     */
    @Override
    public void addStateTransitionListener(IStateTransitionListener aListener)
    {
        mStateTransitionListener.add(aListener);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#addStateChangeCompletionListener
     * (com.velvera.ssm.server.monitor.IStateTransitionListener)
     */
    @Override
    public void addStateChangeCompletionListener(
            IStateTransitionListener aListener)
    {
        mStateChangeCompletionListener.add(aListener);

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#getStateTransitionListener
     * ()
     */
    @Override
    public List<IStateTransitionListener> getStateTransitionListener()
    {
        // Because this is the live list, adding or removing through it changes what
        // performPreAction walks next time.
        return mStateTransitionListener;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#getStateChangeCompletionListener
     * ()
     */
    @Override
    public List<IStateTransitionListener> getStateChangeCompletionListener()
    {
        return mStateChangeCompletionListener;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#removeStateTransitionListeners
     * ()
     */
    @Override
    public void removeStateTransitionListeners()
    {
        // This also drops the relay handler that MonitorItemContextImp.addMonitorItem attached, so
        // the context no longer hears this item's transitions.
        mStateTransitionListener.clear();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#removeStateChangeCompletionListeners
     * ()
     */
    @Override
    public void removeStateChangeCompletionListeners()
    {
        mStateChangeCompletionListener.clear();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#removeAllListeners()
     */
    @Override
    public void removeAllListeners()
    {
        mStateTransitionListener.clear();
        mStateChangeCompletionListener.clear();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#performPreAction(com.
     * velvera.ssm.server.monitor.StateTransitionEnum)
     */
    @Override
    public abstract void performPreAction(StateTransitionEnum aStateTrans);

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.server.monitor.IMonitorItem#performPostAction(com.
     * velvera.ssm.server.monitor.StateTransitionEnum)
     */
    @Override
    public abstract void performPostAction(StateTransitionEnum aStateTrans);

    @Override
    public void setKey(String aKey)
    {
        // Stored as given and separate from getObject().getKey(), which is the key
        // MonitorItemContextImp.getMonitorItem matches on.
        this.mKey = aKey;
    }

    @Override
    public String getKey()
    {
        return this.mKey;
    }

    @Override
    public void setLastNotification(Date aDate)
    {
        this.mLastNotification = aDate;
    }

    @Override
    public void setNextNotification(Date aDate)
    {
        this.mNextNotification = aDate;
    }

    @Override
    public Date getLastNotification()
    {
        return this.mLastNotification;
    }

    @Override
    public Date getNextNotification()
    {
        return this.mNextNotification;
    }

}
