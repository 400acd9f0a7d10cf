/*
 * Declares JNA bindings for Windows share management on top of the platform Netapi32 mapping,
 * covering share check, delete, add and info lookup, each returning an integer status code.
 */
package com.velvera.ssm.common.jna;

import com.sun.jna.Native;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.LMShare.SHARE_INFO_2;
import com.sun.jna.platform.win32.Netapi32;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.W32APIOptions;

public interface Netapi32Ext extends Netapi32
{
    public int NetShareCheck(WString servername, WString device, IntByReference type);
    public int NetShareDel(WString loc, WString ulname, int i);
    public int NetShareAdd(String servername, int level, SHARE_INFO_2 si2, IntByReference parm_err);
    public int NetShareGetInfo(WString loc, WString ulname, int dwLevel, PointerByReference ptrShi);

    /**
     * Unicode options make plain String arguments, such as servername, pass as wide-character
     * strings.
     */
    public final static Netapi32Ext INSTANCE = Native.loadLibrary("Netapi32", Netapi32Ext.class, W32APIOptions.UNICODE_OPTIONS);
}
