/*
 * Keeps the registered model-change listeners and, on notifyEvent, hands each one a separate task
 * on the shared call-home thread pool, so the caller never waits for listeners to run. An
 * exception thrown by a listener is logged and goes no further.
 */
package com.velvera.ssm.callhome.dao;

import com.velvera.ssm.callhome.core.CallHomeSharedThreadPoolProvider;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Model Subject for implements IModelChangeSubject.
 * 
 *
 */
public abstract class BaseModelChangeSubject implements IModelChangeSubject {

  /**
   * A concurrent key set, so listeners can be added or removed while notifyEvent is iterating;
   * adding the same listener twice keeps one entry.
   */
  private Set<IModelChangeListener> listeners = ConcurrentHashMap.newKeySet();

  public BaseModelChangeSubject() {
    super();
  }

  @Override
  public void addListener(IModelChangeListener aListener) {
    listeners.add(aListener);
  }

  @Override
  public void removeListener(IModelChangeListener aListener) {
    listeners.remove(aListener);
  }

  @Override
  public void notifyEvent(Object aSource, IModelChangeListener.ChangeType aChangeType) {
    if (listeners.size() > 0) {
      IModelChangeListener.ModelChangeEvent event = new IModelChangeListener.ModelChangeEvent(aSource, aChangeType);
      // each listener gets its own copy of the event on the shared pool
      listeners.forEach(l -> {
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
    // Returns the live set, so changes made through it affect who is notified.
    return listeners;
  }

}
