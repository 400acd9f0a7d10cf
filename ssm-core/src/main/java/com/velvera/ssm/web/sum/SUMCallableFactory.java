/*
 * Keeps one shared factory, created on first request, whose create method wraps a command string
 * and timeout in a new EmbeddedJavaCallable for each call.
 */
package com.velvera.ssm.web.sum;

import com.velvera.ssm.tasks.EmbeddedJavaCallable;

public class SUMCallableFactory {
    private static SUMCallableFactory instance = null;

    private SUMCallableFactory() {
    }

    public static SUMCallableFactory getInstance() {
        if (null == instance) {
            instance = new SUMCallableFactory();
        }
        return instance;
    }

    public EmbeddedJavaCallable create(String cmd, int timeout) {
        return new EmbeddedJavaCallable(cmd, timeout);
    }
}
