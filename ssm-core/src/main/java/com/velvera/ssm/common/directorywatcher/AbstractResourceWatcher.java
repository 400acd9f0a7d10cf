package com.velvera.ssm.common.directorywatcher;

import com.velvera.ssm.common.directorywatcher.event.FileEvent;
import com.velvera.ssm.common.directorywatcher.help.IntervalThread;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * An abstract class which implements common functionality of resource watchers,
 * overridden by different implementations.
 *
 */
public abstract class AbstractResourceWatcher extends IntervalThread implements IResourceWatcher {

    /**
     * Plain LinkedList with no locking. Listeners are notified in the order they were added, and
     * adding the same listener twice notifies it twice.
     */
    private Collection listeners = new LinkedList();

    public AbstractResourceWatcher(int interval, String threadName) {
        super(interval, threadName);
    }

    /**
     * Remove all listeners from the listeners list.
     */
    public void removeAllListeners() {
        listeners.clear();
    }

    /**
     * Add a listener.
     * 
     * @param listener listener if the registered {@link IResourceListener} to
     *            add.
     */
    public void addListener(IResourceListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove a listener type if it exists
     * 
     * @param listener listener if the registered {@link IResourceListener} to
     *            remove.
     */
    public void removeListener(IResourceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies the registered listeners that the given resource has been added.
     */
    protected void resourceAdded(Object resource) {

        // A new FileEvent is built for each listener, so listeners never share an event object.
        // The iterator advances only inside the if, so the resource must be a File or a String,
        // the only types convert accepts.
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            // notify listener
            FileEvent fileEvent = convert(resource, TypeEnum.CREATED);
            if (fileEvent != null) {
                // Notify the listener if the file onject was successfully
                // created
                ((IResourceListener) iter.next()).fileChanged(fileEvent);
            }

        }
    }

    /**
     * Notifies the registered listeners that the given resource has been
     * changed.
     * 
     * @param resource the resource object (file)
     */
    protected void resourceChanged(Object resource) {

        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            // notify listener
            FileEvent fileEvent = convert(resource, TypeEnum.MODIFIED);
            if (fileEvent != null) {
                // Notify the listener if the file onject was successfully
                // created
                ((IResourceListener) iter.next()).fileChanged(fileEvent);
            }
        }
    }

    /**
     * Notifies the registered listeners that the given resource has been
     * removed.
     */
    protected void resourceDeleted(Object resource) {
        // DirectoryWatcher passes a path String here because the file no longer exists on disk.
        // convert wraps it in a File.
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            // notify listener
            FileEvent fileEvent = convert(resource, TypeEnum.DELETED);
            if (fileEvent != null) {
                // Notify the listener if the file onject was successfully
                // created
                ((IResourceListener) iter.next()).fileChanged(fileEvent);
            }
        }

    }

    /**
     * Notifies the registered listeners that monitoring has started. Does
     * nothing by default.
     */
    protected void monitoringStarted(Object resource) {

    }

    /**
     * Notifies the registered listeners that monitoring has stopped. Does
     * nothing by default.
     */
    protected void monitoringStopped(Object resource) {
    }

    /**
     * Convert the Object to the File object.
     * 
     * @param resource the object(File or FileName)
     * @return FileEvent if it was converted successfully or null if it failed.
     */
    private FileEvent convert(Object resource, TypeEnum fileEventType) {
        // A File is passed through unchanged, a String is wrapped as new File(string), and any
        // other type yields null.
        File file;
        if (resource instanceof File) {
            // The parameter is the File object

            file = (File) resource;
            return new FileEvent(file, fileEventType.getValue());
        } else if (resource instanceof String) {
            // The parameter is the String object
            file = new File(resource.toString());
            return new FileEvent(file, fileEventType.getValue());
        } else {
            return null;
        }
    }

    /**
     * A cyclic method that is periodically called while the watcher is active.
     * <p>
     * Subclasses should implement functionality to determine changes in the
     * monitored resource.
     * <p>
     * If the resource has been added, changed or removed, the
     * {@link #resourceAdded}, {@link #resourceChanged} or
     * {@link #resourceDeleted} methods should be called respectively.
     */
    protected abstract void doInterval();
}
