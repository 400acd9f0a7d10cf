package com.velvera.ssm.bmc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The class manages all the mappings from BMC IP to Object lock. The usage of class 
 * is to synchronize the BMC command execution to the same BMC concurrently.
 *
 */
public final class BMCLockStore {

    private static BMCLockStore instance = new BMCLockStore();

    public static BMCLockStore get() {
        return instance;
    }

    private final Map<String, Object> lockMap = new ConcurrentHashMap<>();

    private BMCLockStore() {

    }

    /**
     * To get a lock with a given BMC IP.
     * 
     * @param ip the BMC IP of which the lock object is expected
     * @return the lock Object
     */
    public Object getLock(String ip) {
        // putIfAbsent keeps the first object stored for an IP, so concurrent callers for one IP
        // share a lock; a null ip is rejected by ConcurrentHashMap.
        lockMap.putIfAbsent(ip, new Object());
        return lockMap.get(ip);
    }

    public void clear() {
        lockMap.clear();
    }

    /**
     * After removal, getLock hands out a new object, which does not exclude threads still holding
     * the old one.
     */
    public void removeLock(String ip) {
        lockMap.remove(ip);
    }

}
