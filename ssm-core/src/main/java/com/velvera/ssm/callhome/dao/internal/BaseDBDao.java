/*
 * Keeps a concurrent set of model-change listeners and hands each event to them off the caller's
 * thread. notifyEvent builds one event and submits one task per registered listener to the shared
 * call-home thread pool. Each task passes the listener its own clone() of the event. Anything a
 * listener throws is logged, so one failing listener never reaches the caller or the other
 * listeners.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.velvera.ssm.callhome.core.CallHomeSharedThreadPoolProvider;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IModelChangeSubject;
import com.velvera.ssm.dao.internal.SSMDaoSupport;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BaseDBDao extends SSMDaoSupport implements IModelChangeSubject {

    /**
     * A concurrent key set lets listeners be added or removed while notifyEvent iterates, and
     * registering the same listener twice keeps a single entry.
     */
    private Set<IModelChangeListener> listeners = ConcurrentHashMap.newKeySet();

    /**
     * Add the listener to the subject.
     */
    @Override
    public void addListener(IModelChangeListener aListener) {
        listeners.add(aListener);
    }

    /**
     * Remove the listener from the subject.
     */
    @Override
    public void removeListener(IModelChangeListener aListener) {
        listeners.remove(aListener);
    }

    @Override
    public void notifyEvent(Object aSource, IModelChangeListener.ChangeType aChangeType) {
        // With nobody registered, no event is built and nothing is submitted.
        if (listeners.size() > 0) {
            final IModelChangeListener.ModelChangeEvent event = new IModelChangeListener.ModelChangeEvent(aSource, aChangeType);
            listeners.forEach(l -> {

                // Sent to the shared threadpool to prevent blocking the current thread.
                CallHomeSharedThreadPoolProvider.get().execute(() -> {
                    try {
                        l.onModelChange(event.clone());
                    } catch (Throwable ex) {
                        logger.error("", ex);
                    }
                });
            });
        }
    }

    @Override
    public Set<IModelChangeListener> getListeners() {
        // Returns the live set, not a copy, so changes made through it change who gets notified.
        return this.listeners;
    }
}
