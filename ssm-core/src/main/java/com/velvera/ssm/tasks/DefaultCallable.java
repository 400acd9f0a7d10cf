/*
 * Configurable callable for tests: depending on its setters, it either throws a RuntimeException,
 * or sleeps for the set time and returns the set value, which is null by default.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.ThreadUtil;

import java.util.concurrent.Callable;

/**
 * A default callable implementation used to test.
 * 
 * @param <V>
 *            The return type
 */
public class DefaultCallable<V> implements Callable<V> {

    private V dummyReturn;
    private long dummySleep = 0;
    private boolean isThrowException = false;

    public DefaultCallable() {
    }

    public DefaultCallable(long dummySleep) {
        this.dummySleep = dummySleep;
    }

    @Override
    public V call() throws Exception {
        // The exception check comes first, so an enabled throw skips the sleep; a sleep time of 0
        // means no pause.
        if (isThrowException) {
            throw new RuntimeException();
        }
        if (dummySleep != 0) {
            ThreadUtil.sleep(dummySleep);
        }
        return dummyReturn;
    }

    public void setSleepTime(long dummySleep) {
        this.dummySleep = dummySleep;
    }

    public void setReturnValue(V dummyReturn) {
        this.dummyReturn = dummyReturn;
    }

    public void enableThrowException(boolean enable) {
        isThrowException = enable;
    }

}
