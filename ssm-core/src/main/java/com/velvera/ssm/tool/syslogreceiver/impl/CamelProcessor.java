/*
 * Fans each syslog message out to registered listeners, in registration order, on the caller's
 * thread. One lazily created instance holds the listener set for the process.
 */
package com.velvera.ssm.tool.syslogreceiver.impl;

import com.velvera.ssm.tool.syslogreceiver.ISyslogListener;
import com.velvera.ssm.tool.syslogreceiver.ISyslogProcessor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.camel.component.syslog.SyslogMessage;

public class CamelProcessor implements ISyslogProcessor
{
    private static CamelProcessor mInstance = null;

    /**
     * The linked set keeps registration order and ignores a listener that equals one already
     * added.
     */
    private Set<ISyslogListener> mRawLogListeners = new LinkedHashSet<ISyslogListener>();

    public static synchronized CamelProcessor getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new CamelProcessor();
        }

        return mInstance;
    }

    private CamelProcessor()
    {
    }

    @Override
    public void process(SyslogMessage aMsg)
    {
        notifyRawLogListeners(aMsg);
    }

    @Override
    public void addRawLogListener(ISyslogListener aListener)
    {
        mRawLogListeners.add(aListener);
    }
    
    @Override
    public void removeRawLogListeners()
    {
    	mRawLogListeners.clear();
    }

    @Override
    public void removeRawLogListener(ISyslogListener aListener)
    {
        mRawLogListeners.remove(aListener);
    }
    
    @Override
    public List<ISyslogListener> getRawLogListeners() {
    	// Returns a snapshot, so changes to the returned list do not affect which listeners are
    	// notified.
    	return new ArrayList<ISyslogListener>(mRawLogListeners);
    }

    private void notifyRawLogListeners(SyslogMessage aMsg)
    {
        for (ISyslogListener listener : mRawLogListeners)
        {
            // Called synchronously one after another; an exception thrown by one listener stops
            // delivery to the rest and propagates to the caller of process.
            listener.receive(aMsg);
        }
    }
}
