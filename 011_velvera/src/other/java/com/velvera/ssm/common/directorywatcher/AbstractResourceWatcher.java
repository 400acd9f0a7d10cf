/*
 * Base for polling watchers: IntervalThread runs the subclass's doInterval every intervalSeconds.
 * doInterval detects changes and calls resourceAdded, resourceChanged or resourceDeleted. Each of
 * those turns the resource into a FileEvent of the matching type and hands it to every registered
 * listener in turn. Registration and notification share one plain LinkedList. Resources that are
 * neither a File nor a String path produce no event and are dropped silently.
 */
package com.velvera.ssm.common.directorywatcher;

import com.velvera.ssm.common.directorywatcher.event.FileEvent;
import com.velvera.ssm.common.directorywatcher.help.IntervalThread;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class AbstractResourceWatcher extends IntervalThread implements IResourceWatcher {

    /**
     * Listeners are called in insertion order. Duplicates are kept, so a listener added twice gets
     * each event twice, and removeListener drops only its first occurrence.
     */
    private Collection<IResourceListener> listeners = new LinkedList<>();

    public AbstractResourceWatcher(int intervalSeconds, String name) {
        super(intervalSeconds, name);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    @Override
    public void addListener(IResourceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(IResourceListener listener) {
        listeners.remove(listener);
    }

    protected void resourceAdded(Object newResource) {
        Iterator<IResourceListener> listIt = listeners.iterator();
        while( listIt.hasNext() ) {
            IResourceListener listener = listIt.next();
            // convert runs once per listener, so each listener receives its own FileEvent
            // instance. With no listeners, nothing is converted.
            FileEvent event = convert(newResource, TypeEnum.CREATED);
            if(event!=null) {
                listener.fileChanged(event);
            }
        }
    }

    protected void resourceChanged(Object changedResource) {
        Iterator<IResourceListener> listIt = listeners.iterator();
        while( listIt.hasNext() ) {
            IResourceListener listener = listIt.next();
            FileEvent event = convert(changedResource, TypeEnum.MODIFIED);
            if(event!=null) {
                listener.fileChanged(event);
            }
        }
    }

    protected void resourceDeleted(Object deletedResource) {
        Iterator<IResourceListener> listIt = listeners.iterator();
        while( listIt.hasNext() ) {
            IResourceListener listener = listIt.next();
            FileEvent event = convert(deletedResource, TypeEnum.DELETED);
            if(event!=null) {
                listener.fileChanged(event);
            }
        }
    }

    /**
     * Empty hooks that subclasses may override; this class never calls them itself.
     */
    protected void monitoringStarted(Object monitoredResource) {
    }

    protected void monitoringStopped(Object notMonitoredResource) {
    }

    /**
     * A String is wrapped as new File(path) with no check that it exists. null or any other type
     * yields null, which the three notify methods skip.
     */
    private FileEvent convert(Object aResource,TypeEnum aTypeEnum) {
        if (aResource instanceof File) {
            File newResource=(File) aResource;
            return new FileEvent(newResource,aTypeEnum.getValue());
        } else if (aResource instanceof String) {
            File newResource=new File(aResource.toString());
            return new FileEvent(newResource,aTypeEnum.getValue());
        }
        return null;
    }
    
    /**
     * Re-declared abstract so every concrete watcher must supply its own polling step.
     */
    @Override protected abstract void doInterval();
}
