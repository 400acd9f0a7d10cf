/*
 * TimerTask that, when run by a Timer, interrupts the thread passed to its constructor.
 */
package com.velvera.ssm.plugin;

import java.util.TimerTask;

@Deprecated
public class InterruptTimer extends TimerTask {
    private Thread mTarget = null;

    public InterruptTimer(Thread thread) {
        mTarget = thread;
    }

    @Override
    public void run() {
        mTarget.interrupt();
    }
}
