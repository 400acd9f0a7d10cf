/*
 * Keeps one process-wide registry of monitored items and relays their events to listeners
 * registered on the context. addMonitorItem attaches two inner handlers to each item, one on its
 * transition list and one on its completion list. When the item runs performPreAction or
 * performPostAction, those handlers pass the event on to the raw-state-event listeners or the
 * state-change-completion listeners. The hard, soft and plain state-change listener lists are only
 * stored and handed out here. Every list is a CopyOnWriteArrayList, so a loop over a list sees a
 * snapshot and is unaffected by adds or removes made during it.
 */
package com.velvera.ssm.server.monitor.internal;

import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.dao.IDao;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.IStateTransitionListener;
import com.velvera.ssm.server.monitor.StateTransitionEnum;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorItemContextImp implements IMonitorItemContext
{
    private static Logger                             logger                       = LoggerFactory
                                                                                           .getLogger(MonitorItemContextImp.class);

    /**
     * Copy-on-write lets getMonitorItem and removeAllMonitorItems loop over the items while other
     * threads add or remove entries, without ConcurrentModificationException.
     */
    private List<IMonitorItem>                        mMonitorItems                = new CopyOnWriteArrayList<IMonitorItem>();

    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to reach the registry.
     */
    private static IMonitorItemContext                context                      = new MonitorItemContextImp();

    /**
     * A single handler instance is shared by every registered item, so all items feed into the
     * same listener lists.
     */
    private final StateTransitionHanlder              mStateTransitionHandler      = new StateTransitionHanlder();

    private final StateChangeCompletionHanlder        mStateChangeCompletionHandler = new StateChangeCompletionHanlder();

    private List<IStateTransitionListener>            mRawStateEventListeners      = new CopyOnWriteArrayList<IStateTransitionListener>();

    private List<IStateTransitionListener>            mHardStateChangeListeners    = new CopyOnWriteArrayList<IStateTransitionListener>();

    private List<IStateTransitionListener>            mSoftStateChangeListeners    = new CopyOnWriteArrayList<IStateTransitionListener>();
    
    private List<IStateTransitionListener>            mStateChangeListeners        = new CopyOnWriteArrayList<IStateTransitionListener>();
    
    private List<IStateTransitionListener>            mStateChangeCompletionListeners    = new CopyOnWriteArrayList<IStateTransitionListener>();

    private MonitorItemContextImp()
    {

    }

    public static IMonitorItemContext getInstance()
    {
        return context;
    }

    @Override
    public void addMonitorItem(IMonitorItem aItem)
    {
        // Nothing checks for duplicates: adding the same item twice lists it twice and attaches
        // each handler to it twice, so each of its events is forwarded twice.
        this.mMonitorItems.add(aItem);

        aItem.addStateTransitionListener(mStateTransitionHandler);

        aItem.addStateChangeCompletionListener(mStateChangeCompletionHandler);
    }

    @Override
    public void removeMonitorItem(IMonitorItem aItem)
    {
        logger.debug("The number of monitor items before removing =  {} ",
                this.mMonitorItems.size());

        // removeAllListeners empties both of the item's lists, dropping listeners that other code
        // added as well as the two handlers.
        aItem.removeAllListeners();

        // List.remove drops only the first equal entry, so an item added twice stays listed once.
        this.mMonitorItems.remove(aItem);

        logger.debug("The number of monitor items after removing =  {} ",
                this.mMonitorItems.size());
    }

    @Override
    public IMonitorItem getMonitorItem(String aObjectKey)
    {
        // Linear scan that skips items with no object and returns the first whose object key
        // equals aObjectKey, or null if none does; an object whose getKey returns null throws
        // NullPointerException here.
        for (IMonitorItem item : this.mMonitorItems)
        {
            if (null != item.getObject())
            {
                if (item.getObject().getKey().equals(aObjectKey))
                {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public List<IMonitorItem> getMonitorItems()
    {
        // Returns the live list, so changes made through it bypass the listener wiring in
        // addMonitorItem and removeMonitorItem.
        return this.mMonitorItems;
    }

    @Override
    public void removeAllMonitorItems()
    {
        // Like removeMonitorItem, this detaches every listener on each item before removal.
        for (IMonitorItem item : this.mMonitorItems)
        {
            item.removeAllListeners();
        }
        this.mMonitorItems.clear();
    }

    @Override
    public void addRawStateEventListener(
            IStateTransitionListener aListener)
    {
        this.mRawStateEventListeners.add(aListener);
    }
    
    @Override
    public void addStateChangeListener(
        IStateTransitionListener aListener)
    {
    	this.mStateChangeListeners.add(aListener);
    }

    @Override
    public void addHardStateChangeListener(
            IStateTransitionListener aListener)
    {
        this.mHardStateChangeListeners.add(aListener);
    }

    @Override
    public void addSoftStateChangeListener(
            IStateTransitionListener aListener)
    {
        this.mSoftStateChangeListeners.add(aListener);
    }

    @Override
    public void removeHardStateChangeListener(
            IStateTransitionListener aListener)
    {
        this.mHardStateChangeListeners.remove(aListener);
    }

    @Override
    public void removeHardStateChangeListeners()
    {
        this.mHardStateChangeListeners.clear();
    }

    @Override
    public void removeRawStateEventListener(
            IStateTransitionListener aListener)
    {
        this.mRawStateEventListeners.remove(aListener);
    }

    @Override
    public void removeRawStateEventListeners()
    {
        this.mRawStateEventListeners.clear();
    }

    @Override
    public void removeSoftStateChangeListener(
            IStateTransitionListener aListener)
    {
        this.mSoftStateChangeListeners.remove(aListener);
    }

    @Override
    public void removeSoftStateChangeListeners()
    {
        this.mSoftStateChangeListeners.clear();
    }

    @Override
    public void removeStateChangeListener(
            IStateTransitionListener aListener)
    {
        this.mStateChangeListeners.remove(aListener);
    }

    @Override
    public void removeStateChangeListeners()
    {
        this.mStateChangeListeners.clear();
    }

    @Override
    public List<IStateTransitionListener> getHardStateChangeListener()
    {
        return this.mHardStateChangeListeners;
    }

    @Override
    public List<IStateTransitionListener> getRawStateEventListeners()
    {
        return this.mRawStateEventListeners;
    }

    @Override
    public List<IStateTransitionListener> getSoftStateChangeListener()
    {
        return this.mSoftStateChangeListeners;
    }

    @Override
    public List<IStateTransitionListener> getStateChangeListener()
    {
        return this.mStateChangeListeners;
    }

    private void notifyRawStateEventListeners(IHostItem aItem,
            StateTransitionEnum aStateTrans)
    {
        // No try/catch here: an exception from one listener skips the rest and reaches the item's
        // loop; HostItemImp catches and prints it, while ServiceItemImp lets it escape from
        // performPreAction.
        for (IStateTransitionListener listener : this.mRawStateEventListeners)
        {
            listener.change(aItem, aStateTrans);
        }
    }

    /**
     * Which overload runs depends on the static type the handler passes, IHostItem or
     * IServiceItem.
     */
    private void notifyRawStateEventListeners(IServiceItem aItem,
            StateTransitionEnum aStateTrans)
    {
        for (IStateTransitionListener listener : this.mRawStateEventListeners)
        {
            listener.change(aItem, aStateTrans);
        }
    }
    
    @Override
    public void addStateChangeCompletionListener(
            IStateTransitionListener aListener)
    {
        this.mStateChangeCompletionListeners.add(aListener);
    }

    @Override
    public void removeStateChangeCompletionListeners()
    {
        this.mStateChangeCompletionListeners.clear();
    }

    @Override
    public void removeStateChangeCompletionListener(
            IStateTransitionListener aListener)
    {
        this.mStateChangeCompletionListeners.remove(aListener);
    }

    @Override
    public List<IStateTransitionListener> getStateChangeCompletionListener()
    {
        return this.mStateChangeCompletionListeners;
    }
    
    private void notifyStateChangeCompletionListeners(IHostItem aItem,
            StateTransitionEnum aStateTrans)
    {
        for (IStateTransitionListener listener : this.mStateChangeCompletionListeners)
        {
            listener.change(aItem, aStateTrans);
        }
    }

    private void notifyStateChangeCompletionListeners(IServiceItem aItem,
            StateTransitionEnum aStateTrans)
    {
        for (IStateTransitionListener listener : this.mStateChangeCompletionListeners)
        {
            listener.change(aItem, aStateTrans);
        }
    }
    
    /**
     * Registered on each item's transition list; both change overloads only forward to the
     * raw-state-event listeners.
     */
    private final class StateTransitionHanlder implements
            IStateTransitionListener
    {
        private IDao mDao = DaoFactory.getDao();

        @Override
        public IDao getDao()
        {
            return mDao;
        }

        @Override
        public void setDao(IDao aDao)
        {
            this.mDao = aDao;
        }

        @Override
        public void change(IHostItem aHostItem, StateTransitionEnum aStateTrans)
        {
            notifyRawStateEventListeners(aHostItem, aStateTrans);
        }

        @Override
        public void change(IServiceItem aServiceItem,
                StateTransitionEnum aStateTrans)
        {
            notifyRawStateEventListeners(aServiceItem, aStateTrans);

        }
    }

    /**
     * Registered on each item's completion list; both change overloads only forward to the
     * state-change-completion listeners.
     */
    private final class StateChangeCompletionHanlder implements
            IStateTransitionListener
    {
        private IDao mDao = DaoFactory.getDao();

        @Override
        public IDao getDao()
        {
            return mDao;
        }

        @Override
        public void setDao(IDao aDao)
        {
            this.mDao = aDao;
        }

        @Override
        public void change(IHostItem aHostItem, StateTransitionEnum aStateTrans)
        {
            notifyStateChangeCompletionListeners(aHostItem, aStateTrans);
        }

        @Override
        public void change(IServiceItem aServiceItem,
                StateTransitionEnum aStateTrans)
        {
            notifyStateChangeCompletionListeners(aServiceItem, aStateTrans);

        }
    }

	@Override
	public void setStateChangeCompletionListener(
			List<IStateTransitionListener> aList) {
    	// Replaces the list object itself, so later add, remove and notify calls act on the
    	// caller's list, and the copy-on-write snapshot behavior holds only if the caller passes a
    	// CopyOnWriteArrayList.
    	this.mStateChangeCompletionListeners = aList;
		
	}

}
