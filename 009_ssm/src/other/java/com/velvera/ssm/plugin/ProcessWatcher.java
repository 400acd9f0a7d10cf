/*
 * Waits on its own thread for a process to exit and records the exit code, or the
 * InterruptedException if the wait is interrupted.
 */
package com.velvera.ssm.plugin;

public class ProcessWatcher extends Thread {
    private final Process mProcess;
    /**
     * Integer.MAX_VALUE until the process exits; check hasExitValue before relying on it.
     */
    private int mExitValue = Integer.MAX_VALUE;
    private boolean mHasExitValue = false;
    private Exception mException = null;

    public ProcessWatcher(Process process) {
        mProcess = process;
    }

    public int exitValue() {
        return mExitValue;
    }

    public boolean hasExitValue() {
        return mHasExitValue;
    }

    private void hasExitValue(boolean exitValue) {
        mHasExitValue = exitValue;
    }

    public boolean hasException() {
        return mException != null;
    }

    public Exception getException() {
        return mException;
    }

    @Override
    public void run() {
        try {
            mExitValue = mProcess.waitFor();
            hasExitValue(true);
        } catch (InterruptedException ie) {
            // An interrupted wait leaves hasExitValue false.
            mException = ie;
        }
    }
}
