/*
 * Registry of monitor items plus five separate lists of state-transition listeners: raw state
 * events, state changes, hard state changes, soft state changes and change completion. Each list
 * has its own add, remove-one, remove-all and get methods.
 */
package com.velvera.ssm.server.monitor;

import java.util.List;

/**
 * IMonitorContext provide the method to get list of MonitorItem and operator it.
 *
 */
public interface IMonitorItemContext {

    public List<IMonitorItem> getMonitorItems();

    /**
     * Items enter one at a time; removal is per item or all at once, and getMonitorItem fetches
     * one by a String id.
     */
    public void addMonitorItem(IMonitorItem monitorItem);

    public void removeAllMonitorItems();

    public void addRawStateEventListener(IStateTransitionListener listener);

    public void removeRawStateEventListeners();

    public void removeRawStateEventListener(IStateTransitionListener listener);

    public List<IStateTransitionListener> getRawStateEventListeners();

    public void addStateChangeListener(IStateTransitionListener listener);

    public void removeStateChangeListeners();

    public void removeStateChangeListener(IStateTransitionListener listener);

    public List<IStateTransitionListener> getStateChangeListener();

    public void addHardStateChangeListener(IStateTransitionListener listener);

    public void removeHardStateChangeListeners();

    public void removeHardStateChangeListener(IStateTransitionListener listener);

    public List<IStateTransitionListener> getHardStateChangeListener();

    public void addSoftStateChangeListener(IStateTransitionListener listener);

    public void removeSoftStateChangeListeners();

    public void removeSoftStateChangeListener(IStateTransitionListener listener);

    public List<IStateTransitionListener> getSoftStateChangeListener();

    public void addStateChangeCompletionListener(IStateTransitionListener listener);

    public void removeStateChangeCompletionListeners();

    public void removeStateChangeCompletionListener(IStateTransitionListener listener);

    public List<IStateTransitionListener> getStateChangeCompletionListener();

    /**
     * The completion list is the only one that can be replaced wholesale instead of edited one
     * listener at a time.
     */
    public void setStateChangeCompletionListener(List<IStateTransitionListener> listener);

    public void removeMonitorItem(IMonitorItem monitorItem);

    public IMonitorItem getMonitorItem(String id);

}
