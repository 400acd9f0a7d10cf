/*
 * Callback contract for model changes: a listener receives an event that pairs the changed object
 * with the kind of change made.
 */
package com.velvera.ssm.callhome.dao;

import java.io.Serializable;

/**
 * Interface for model listener.
 * 
 * @see IModelChangeSubject
 *
 */
public interface IModelChangeListener {

  /**
   * On model change.
   * 
   * @param aEvent model change event.
   */
  void onModelChange(ModelChangeEvent aEvent);

  public enum ChangeType {
    MODIFY, CREATE, DELETE, SYNCSYSINFO
  }

  public final class ModelChangeEvent implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    private ChangeType changeType;
    private Object source;

    public ModelChangeEvent(Object aSource, ChangeType aChangeType) {
      this.source = aSource;
      this.changeType = aChangeType;
    }

    public ChangeType getChangeType() {
      return changeType;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSource() {
      // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
      // result.
      return (T) source;
    }

    @Override
    public String toString() {
      // For example, "{CREATE:Setup}"; a null source leaves the name empty.
      return String.format("{%s:%s}", changeType, source != null ? source.getClass().getSimpleName() : "");
    }

    @Override
    public ModelChangeEvent clone() {
      // Shallow copy: the clone refers to the same source object.
      return new ModelChangeEvent(source, changeType);
    }

  }
}
