/*
 * Wraps a Lock for try-with-resources: call lock() in the resource header, and close() unlocks on
 * exit.
 */
package com.velvera.ssm.common.concurrent.locks;

import java.util.concurrent.locks.Lock;

public class AutoCloseableLock implements AutoCloseable{
    private volatile Lock lock;
    
    public AutoCloseableLock (Lock aLock) {
        lock = aLock;
    }
    
    /**
     * Unlocks unconditionally, so lock() must have succeeded first.
     */
    @Override
    public void close() throws Exception {
        lock.unlock();
    }
    
    public AutoCloseableLock lock(){
        lock.lock();
        return this;
    }
}
