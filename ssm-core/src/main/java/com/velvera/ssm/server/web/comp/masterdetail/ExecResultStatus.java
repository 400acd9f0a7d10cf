/*
 * Bundles a key with a result collector and an atomic running flag, so a caller can mark work as
 * running, gather results into the collector, and later reset both with clear() while the key
 * stays the same.
 */
package com.velvera.ssm.server.web.comp.masterdetail;

import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

final class ExecResultStatus implements Serializable
{
    private static final long serialVersionUID = 5961970971404598462L;
    private IExecResultCollector  mResults;
    /**
     * Held in an AtomicBoolean so the flag can be read and set from different threads without a
     * lock.
     */
    private AtomicBoolean mIsRunning;
    private String mKey;
    
    // constructor
    public ExecResultStatus(final String aKey)
    {
        this.mResults = new ExecResultCollector();
        this.mIsRunning = new AtomicBoolean(false);
        this.mKey = aKey;
    }

    // Checks whether running or not
    public boolean isRunning()
    {
        return this.mIsRunning.get();
    }

    // Set running status
    public void setRunning(final boolean aIsRunning)
    {
       this.mIsRunning.set(aIsRunning);
    }

    // Get ExecResultCollector interface
    public IExecResultCollector getCollector()
    {
        return this.mResults;
    }

    // Get execution key
    public String getKey()
    {
        return this.mKey;
    }

    // Clear
    public void clear()
    {
        // Empties the collected results, then marks the status idle; the key and the collector
        // instance are kept, so a caller still holding getCollector() sees the same, now empty,
        // object.
        this.mResults.clear();
        this.mIsRunning.set(false);
    }
}
