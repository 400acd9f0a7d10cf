package com.velvera.ssm.server.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Store the lock object for IPMI connection.
 * The lock is used to provide synchronized access to avoid IPMI concurrency issue.
 */
public final class IPMILockStore {
    
    private static IPMILockStore instance = new IPMILockStore();

    public static IPMILockStore get() {
        
        return instance;
    }
    
    private final Map<String, Lock> mLockMap = new ConcurrentHashMap<>();
    
    private IPMILockStore() {}
    
    /**
     * Return a lock to be used to gain exclusive access to IPMI with the specified IP address.
     * @param ip The IP address
     * @return A Lock object for synchronized IPMI connection use
     */
    public Lock getLock(String ip) {
        
        // The fast path reads without inserting; putIfAbsent below makes racing callers for the
        // same IP all get one shared lock.
        Lock lock = mLockMap.get(ip);
        
        if (lock == null) {
            
            lock = new ReentrantLock();
            
            Lock oldLock = mLockMap.putIfAbsent(ip, lock);
            
            if (oldLock != null) {
                
                lock = oldLock;
            }
        }
        
        return lock;
    }
    
    public void clear() {
        
        mLockMap.clear();
    }
    
    /**
     * Holders of the removed lock keep it, while later callers for that IP get a new, independent
     * lock.
     */
    public void removeLock(String ip) {
        
        mLockMap.remove(ip);
    }
}
