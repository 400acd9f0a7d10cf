/*
 * Process-wide registry of Quartz job and trigger keys currently marked as running, backed by a
 * concurrent set so threads can add, test and remove keys without locking. Keys compare by equals:
 * adding a key twice keeps one entry, and one remove clears it.
 */
package com.velvera.ssm.server.scheduling;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.quartz.utils.Key;

/**
 * Being used to control if a job should run concurrently
 */
public class ConcurrentJobHandler {

    private ConcurrentJobHandler() {
    }

    private static Set<Key<?>> concurrentHashSet = ConcurrentHashMap.newKeySet();

    public static void addRunningJob(Key<?> key) {
        concurrentHashSet.add(key);
    }

    public static boolean isRunningJob(Key<?> key) {
        return concurrentHashSet.contains(key);
    }

    public static void removeRunningJob(Key<?> key) {
        concurrentHashSet.remove(key);
    }
}
