/*
 * A runnable whose single run method may throw any checked exception.
 */
package com.velvera.ssm.common.functional;

public interface CheckedRunnable { void run() throws Exception;}
