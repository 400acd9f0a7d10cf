package com.velvera.ssm.common.exec;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.velvera.ssm.common.Cleaner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for Windows processes driven through a native process handle. Subclasses fill in the
 * handle, pid and the three streams.
 */
public abstract class AbstractWinProcess extends Process {
	protected InputStream inputStream;
	protected OutputStream outputStream;
	protected InputStream errorStream;

	/**
	 * Stays -1, and the handle stays null, until a subclass has started a process.
	 */
	protected int pid = -1;
	protected WinNT.HANDLE handle = null;
	protected boolean destroyed = false;
	
	protected AbstractWinProcess() {}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		destroy();
	}

	@Override
	public OutputStream getOutputStream() {
		return outputStream;
	}

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public InputStream getErrorStream() {
		return errorStream;
	}
	
	public int getProcessId() {
		return pid;
	}

	@Override
	public int waitFor() throws InterruptedException {
		// Waits in one-second slices, so an interrupt is noticed within about a second instead of
		// only once the child exits.
		while (true) {
	    	if (Kernel32.INSTANCE.WaitForSingleObject(handle, 1000) < 0) {
	    	    throw win32ErrorRuntime("WaitForSingleObject");
	    	}

	    	if (Thread.interrupted()) {
				throw new InterruptedException();
	    	}

			// exitValue throws while the child is still active, which sends the loop round again.
			try {
				return exitValue();
			} catch(IllegalThreadStateException e) {
			}
		}
	}
	
	protected static RuntimeException win32ErrorRuntime(String msg) {
		return new RuntimeException(win32ErrorIOException(msg));
	}

	protected static IOException win32ErrorIOException(String msg) {
		// Must run right after the failing call, before another call can overwrite the last error.
		// The message reads like "CreatePipe error=<code>, <system text>".
		int error = Kernel32.INSTANCE.GetLastError();
		String errmsg = Kernel32Util.formatMessageFromLastErrorCode(error);
		return new IOException(String.format("%s error=%d, %s", msg, error, errmsg));
	}

	@Override
	public int exitValue() {
		IntByReference exitCode = new IntByReference();
		if (!Kernel32.INSTANCE.GetExitCodeProcess(handle, exitCode)) {
			throw win32ErrorRuntime("GetExitValue");
		}
		int result = exitCode.getValue();
		if (result == 259 /* STILL_ACTIVE */) {
			throw new IllegalThreadStateException("Process has not exited.");
		} else {
			return result;
		}
	}

	@Override
	public void destroy() {
		if (destroyed) {
			return;
		}
		
		if (handle != null) {
			try {
				// Exit code 1 is what exitValue reports afterwards. The handle is closed in
				// finally even if termination throws.
				Kernel32.INSTANCE.TerminateProcess(handle, 1);
			} finally {
				Kernel32.INSTANCE.CloseHandle(handle);
			}
		}
		
		Cleaner.close(outputStream);
		Cleaner.close(errorStream);
		Cleaner.close(inputStream);
		
		destory_internal();
		
		destroyed = true;
	}
	
	protected abstract void destory_internal();
}
