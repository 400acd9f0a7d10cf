/*
 * JNA binding to the C library, loaded into INSTANCE when the interface is first initialized. It
 * exposes file open, read and close, memory mapping, page-size queries and sleep. The two int
 * constants are meant for the flags argument of open.
 */
package com.velvera.ssm.sysinfo.core;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;

public interface CLibrary extends Library {
    public static final int O_RDONLY = 0x0000;
    public static final int O_SYNC = 0x0080;

    public CLibrary INSTANCE = Native.loadLibrary("c", CLibrary.class);

    public int open(final String path, final int flags);

    public int close(final int fd);

    public long read(final int fd, final byte[] buffer, final long count);

    public Pointer mmap(Pointer addr, int length, int prot, int flags, int fd, long offset);

    public int munmap(Pointer addr, long length);

    public NativeLong sysconf(int name);

    public int getpagesize();

    public void sleep(int seconds);
}
