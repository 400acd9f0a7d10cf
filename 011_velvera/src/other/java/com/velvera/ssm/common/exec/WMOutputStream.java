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
 * Sends each written byte to the target process's window as a posted WM_CHAR message.
 */
public class WMOutputStream extends OutputStream {
	private static Logger logger = LoggerFactory.getLogger(WMOutputStream.class);
	private int mPID;
	private WinDef.HWND mHWND = null;
	private int mMaxRetryTimes = 10;
	
	public WMOutputStream() throws IOException {
		if (!Platform.isWindows()) {
			throw new IOException("Only support on windows.");
		}
	}
	
	public WMOutputStream(int pid) throws IOException {
		this();
		mPID = pid;
	}
	
	public WMOutputStream(WinNT.HANDLE handle) throws IOException {
		this();
		int pid = Kernel32.INSTANCE.GetProcessId(handle);
		// GetProcessId returns 0 when the handle does not name a process.
		if (pid == 0) {
			throw new IOException("Invalid handle.");
		} else {
			mPID = pid;
		}
	}
	
	private void findHWND() throws IOException {
		// Enumerates at most ten times with 100 ms pauses between passes. This gives a newly
		// started program about 0.9 s to show a window.
		int wtime = 0;
		do {
			if (wtime > 0) {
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
						// Returning false stops the enumeration at the first top-level window
						// owned by the process.
						return false; 
					}
					return true; // return true to continue enumeration 
				}
			}, null);
			++wtime;
		} while (mHWND == null && wtime < mMaxRetryTimes);
		
		if (mHWND == null) {
			throw new IOException("Can't find the process window.");
		}
	}
	
	@Override
	public void write(int b) throws IOException {
		// Runs on every byte. Once a window is found it stays set, so later calls do one pass and
		// keep it.
		findHWND();
		logger.debug("Post {} to pid={}, win={}", b, mPID, mHWND);
		
		WinDef.WPARAM wparam = new WinDef.WPARAM(b);
		WinDef.LPARAM lparam = new WinDef.LPARAM(0);
		// PostMessage queues the character and returns without waiting for the window to handle
		// it.
		User32.INSTANCE.PostMessage(mHWND, 0x0102, wparam, lparam); // 0x0102: WM_CHAR
	}
}
