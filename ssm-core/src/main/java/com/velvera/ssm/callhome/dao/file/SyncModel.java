/*
 * Holds the sync settings shared by the file DAOs: auto-sync, sync-by-name and sync-by-OID flags,
 * all starting true, and the instance ID, default 1, that subclasses pass to the context provider.
 * The flags are AtomicBooleans, so sync threads in the pool read the current value. The setters
 * return this for chaining, and the listener methods here do nothing.
 */
package com.velvera.ssm.callhome.dao.file;

import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IModelChangeSubject;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SyncModel implements ISyncModel, IModelChangeSubject {
    // for auto-sync
    protected AtomicBoolean isAutoSync = new AtomicBoolean(true);
    protected AtomicBoolean isSyncByName = new AtomicBoolean(true);
    protected AtomicBoolean isSyncByOid = new AtomicBoolean(true);

    //InstanceID
    protected int iid = 1;

    @Override
    public boolean isAutoSync() {
        return this.isAutoSync.get();
    };

    @Override
    public void enableAutoSync() {
        this.isAutoSync.set(true);
    };

    @Override
    public void disableAutoSync() {
        this.isAutoSync.set(false);
    };

    @Override
    public <T extends ISyncModel> T setSyncByName(boolean aIsSyncByName)
    {
        this.isSyncByName.set(aIsSyncByName);
        // The cast to T is unchecked; assigning the result to an incompatible type fails only at
        // the caller, with a ClassCastException.
        return (T) this;
    }

    @Override
    public boolean isSyncByName() {
        return this.isSyncByName.get();
    }

    @Override
    public boolean isSyncByOid() {
        return this.isSyncByOid.get();
    }

    @Override
    public <T extends ISyncModel> T setSyncByOid(boolean aIsSyncByOid) {
        this.isSyncByOid.set(aIsSyncByOid);
        return (T) this;
    }

    @Override
    public <T extends ISyncModel> T setInstanceId(int aInstanceId) {
        this.iid = aInstanceId;
        return (T) this;
	}

    @Override
    public void addListener(IModelChangeListener aListener) {};

    @Override
    public void notifyEvent(Object aSource, IModelChangeListener.ChangeType aChangeType) {};

    @Override
    public void removeListener(IModelChangeListener aListener) {};
}
