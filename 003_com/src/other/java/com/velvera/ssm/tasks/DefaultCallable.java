/*
 * A configurable Callable that throws a RuntimeException if told to, otherwise sleeps for the set
 * time and returns the preset value, which defaults to null.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.ThreadUtil;

import java.util.concurrent.Callable;

public class DefaultCallable<V> implements Callable<V> {

    private V dummyReturn;
    private long dummySleep = 0;
    private boolean isThrowException = false;
    
    public DefaultCallable() {}
    public DefaultCallable( long sleep ) {
        this.dummySleep = sleep;
    }
    
    @Override
    public V call() throws Exception {
        // The throw check comes first, so a throwing instance never sleeps.
        if ( isThrowException )
            throw new RuntimeException();
        // A sleep time of 0 skips ThreadUtil.sleep entirely.
        if ( dummySleep != 0 )
            ThreadUtil.sleep(dummySleep);
        return dummyReturn;
    }

    public void setSleepTime( long sleep ) {
        this.dummySleep = sleep;
    }
    
    public void setReturnValue( V rv ) {
        this.dummyReturn = rv;
    }
    
    public void enableThrowException( boolean doThrow ) {
        this.isThrowException = doThrow;
    }
}
