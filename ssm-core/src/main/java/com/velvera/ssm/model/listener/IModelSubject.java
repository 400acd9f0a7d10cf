package com.velvera.ssm.model.listener;

import java.util.List;

/**
 * Purpose: Defines the interface to hook up objects who would like to receive
 * change notice.
 *
 */
public interface IModelSubject {
    /**
     * Purpose: add the listener to the listeners
     *
     * @param aListener - listener to add
     */
    public void addChangeListener(IModelListener aListener);

    /**
     * Purpose: remove all listener
     *
     */
    public void removeChangeListeners();

    /**
     * Purpose: remove a particular listener
     *
     * @return true if removed successfully; false if removal failed
     */
    public boolean removeChangeListener(IModelListener aListener);

    /**
     * Purpose: get the listener list
     *
     * @return a list of listener
     */
    public List<IModelListener> getChangeListener();
}
