/*
 * Keeps a process-wide registry of one Semaphore per action name. SSMAgentMain fills and clears
 * it, and ClientHandler acquires and releases permits through it. Each method looks the name up in
 * a synchronized Hashtable and delegates to that semaphore, so a name with no registered semaphore
 * makes the delegating methods throw NullPointerException.
 */
package com.velvera.ssm.agent;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * This manager takes care of action-plugin instance concurrent execution.
 */
public class PluginInstanceManager {

	private static Map<String,Semaphore> fMap = new Hashtable<String,Semaphore>();
	
	public static void acquire(String actionName) throws InterruptedException {
		fMap.get(actionName).acquire();
	}
	
	public static boolean tryAcquire(String actionName, long timeout,
			TimeUnit unit) throws InterruptedException {
		return fMap.get(actionName).tryAcquire(timeout, unit);
	}
	
	public static boolean tryAcquire(String actionName) {
		return fMap.get(actionName).tryAcquire();
	}
	
	public static void release(String actionName) throws InterruptedException {
		fMap.get(actionName).release();
	}
	
	public static int getQueueLength(String actionName) {
		return fMap.get(actionName).getQueueLength();
	}
	
	public static int availablePermits(String actionName) {
		return fMap.get(actionName).availablePermits();
	}
	
	/**
	 * Replaces any semaphore already registered under the same name.
	 */
	public static void setSemaphore(String actionName, Semaphore permit) {
		fMap.put(actionName, permit);
	}
	
	public static void clear() {
		fMap.clear();
	}
	
}
