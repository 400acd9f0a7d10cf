package com.velvera.ssm.common.exec;

import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinUser;
import com.sun.jna.ptr.IntByReference;
import com.velvera.ssm.common.ThreadUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OutputStream whose data send to the window of spec process ID.
 *
 *
 */
public class WMOutputStream extends OutputStream {
    private static Logger logger = LoggerFactory.getLogger(WMOutputStream.class);
    private int mPID;
    private WinDef.HWND mHWND = null;
    private int mMaxRetryTimes = 10;

    /**
     * Every instance is bound to Windows, because construction on any other platform fails at
     * once.
     */
    public WMOutputStream() throws IOException {
        if (!Platform.isWindows()) {
            throw new IOException("Only support on windows.");
        }
    }

    public WMOutputStream(int pid) throws IOException {
        this();
        mPID = pid;
    }

    public WMOutputStream(WinNT.HANDLE hProcess) throws IOException {
        this();
        int pid = Kernel32.INSTANCE.GetProcessId(hProcess);
        // GetProcessId returns 0 for an invalid handle, so 0 is treated as failure.
        if (pid == 0) {
            throw new IOException("Invalid handle.");
        }
        mPID = pid;
    }

    /**
     * Searches for a top-level window owned by mPID, making up to mMaxRetryTimes (10) passes. Only
     * the later 9 passes are preceded by a 100 ms pause, for at most about 900 ms of sleeping.
     * Returning false from the callback stops enumeration at the first matching window.
     */
    private void findHWND() throws IOException {
        int count = 0;
        do {
            if (count > 0) {
                ThreadUtil.sleep(100);
            }
            final User32 user32Lib = User32.INSTANCE;
            user32Lib.EnumWindows(new WinUser.WNDENUMPROC() {

                @Override
                public boolean callback(WinDef.HWND hWnd, Pointer arg1) {
                    IntByReference pid = new IntByReference();
                    user32Lib.GetWindowThreadProcessId(hWnd, pid);
                    if (mPID == pid.getValue()) {
                        mHWND = hWnd;
                        return false;
                    }
                    return true;
                }
            }, null);
            ++count;
        } while (mHWND == null && count < mMaxRetryTimes);

        if (mHWND == null) {
            throw new IOException("Can't find the process window.");
        }
    }

    @Override
    public void write(int b) throws IOException {
        // Every byte triggers a window search, so writing to a process without a window fails with
        // IOException on each write.
        findHWND();
        logger.debug("Post {} to pid={}, win={}", b, mPID, mHWND);

        // Each byte is posted as one character message, and PostMessage does not wait for the
        // window to process it.
        WinDef.WPARAM wParam = new WinDef.WPARAM(b);
        WinDef.LPARAM lParam = new WinDef.LPARAM(0);
        User32.INSTANCE.PostMessage(mHWND, WinUser.WM_CHAR, wParam, lParam);
    }

}
