package com.velvera.ssm.callhome.dao;

import java.util.Collections;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subject for model change.
 *
 */
public interface IModelChangeSubject {

  /**
   * Interface fields are implicitly static, so every implementer logs through this one logger.
   */
  final public static Logger logger = LoggerFactory.getLogger(IModelChangeSubject.class);

  /**
   * Add model change listener.
   *
   * @param aListener listener
   */
  void addListener(IModelChangeListener aListener);

  /**
   * Remove model change listener.
   *
   * @param aListener listener
   */
  void removeListener(IModelChangeListener aListener);

  /**
   * Notify all listener for model change event.
   *
   * @param aSource model for change,
   * @param aChangeType change type
   */
  void notifyEvent(Object aSource, IModelChangeListener.ChangeType aChangeType);

  /**
   * Implementers that do not override this return an immutable empty set, and adding to it throws
   * UnsupportedOperationException.
   */
  default Set<IModelChangeListener> getListeners() {
    return Collections.emptySet();
  }
}
