/*
 * JNA binding to the Windows kernel32 library for its millisecond Sleep call.
 */
package com.velvera.ssm.sysinfo.core;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface Kernel32 extends StdCallLibrary {
    Kernel32 INSTANCE = Native.loadLibrary("kernel32", Kernel32.class);

    public void Sleep(int dwMilliseconds);
}
