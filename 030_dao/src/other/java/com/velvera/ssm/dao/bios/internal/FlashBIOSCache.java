/*
 * Keeps the status of a BIOS flash run in a shared properties file under the cache directory, so
 * other instances can watch it. setStatus stores an exit code under STATUS and the output under
 * MSG, then writes through the FileLockHandler, which calls back into write. getStatus reloads
 * through read, which skips the file when its modification time equals the one recorded at the
 * last write or read. The static checks decide whether another run is live: while an AFUWIN
 * process shows up in WMI, the file must have been touched within the timeout; otherwise the file
 * only has to exist.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.WMIUtil;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.IFileHandler;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashBIOSCache implements IFileHandler {
	private static Logger logger = LoggerFactory.getLogger(FlashBIOSCache.class);
	/**
	 * Freshness window in milliseconds: 240 * 1000 = 240000, or four minutes.
	 */
	private static long mCacheExpiredTimeout = 240 * 1000;
	private static String mCahceFile = StringUtil.apendStrings(Consts.SD5_CACHE_PATH, File.separator, "flashBiosCache");
	final static String STATUS_KEY = "STATUS";
	final static String MSG_KEY = "MSG";
	private Properties mProperties = null;
	/**
	 * Modification time seen at the last read or write through this instance; zero until then.
	 */
	private long mLastModified = 0;
	private FileLockHandler mFileLockHandler = null;	
	
	public FlashBIOSCache() {
		mFileLockHandler = new FileLockHandler(this, mCahceFile);
	}
	
	/**
	 * Deletes the shared file when an instance is collected, unless a flash tool process is still
	 * running.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if (!checkProcess()) {
			remove();
		}
	}
	
	/**
	 * Example: with a flash process running and the file touched 100 s ago, 100000 <= 240000 gives
	 * true, while 300 s ago gives false. With no such process, any existing file counts.
	 */
	public static boolean isCacheAvailable() {
		File file = new File(mCahceFile);
		
		if (checkProcess()) {
			return checkCacheFileLastModify(file);
		}
		
		return file.exists();
	}

	private static boolean checkCacheFileLastModify(File file) {
		long start = System.currentTimeMillis();
		if (!checkExist(file)) {
			return false;
		}
		
		long c1 = System.currentTimeMillis();
		long lastModify = checkLastModify(file);
		
		Date date = new Date();
		long duration =  date.getTime() - lastModify;
		boolean result = (duration <= mCacheExpiredTimeout); 
		long end = System.currentTimeMillis();
		
		logger.debug("isCacheAvailable={}, duration:{}({}-{}) ({},{})", 
				new Object[] {result, duration, date, new Date(lastModify), (c1-start), (end-c1)});
		
		return result;
	}

	/**
	 * The loop body runs once: a zero time, which File.lastModified reports for a missing file, is
	 * logged, followed by a 500 ms pause, and zero is returned.
	 */
	private static long checkLastModify(File file) {
		long result = 0;
		int i = 0;
		do {
			result = file.lastModified();
			if (result != 0)
				break;
			logger.debug("get last modify missing {}", i);
			sleep(); 
		} while ((++i) < 1);
		
		return result;
	}	

	private static boolean checkProcess() {
		long start = System.currentTimeMillis();
		String sql = "select * from win32_process where Commandline like '%AFUWIN%'";
		int count = WMIUtil.getInstanceNumbers(sql);
		long end = System.currentTimeMillis();
		logger.debug("count = {},{}", count, end - start);
		return count > 0;
	}

	/**
	 * A missing file costs one 500 ms pause before false is returned.
	 */
	private static boolean checkExist(File file) {
		int i = 0;
		do {
			if (file.exists())
				return true;
			logger.debug("check cache missing {}", i);
			sleep();
		} while ((++i) < 1);
		
		return false;
	}

	private static void sleep() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public IPluginState getStatus() {
		read();
		
		// Null when nothing has been loaded, for example when the file never existed, so the state
		// is UNKNOWN.
		if (mProperties == null) {
			return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Can't get flash bios status.");
		}
		
		ExitCodeEnum code = ExitCodeEnum.parseString((String) mProperties.get(STATUS_KEY));
		return new PluginStateImpl(code, mProperties.getProperty(MSG_KEY));
	}
	
	public void setStatus(IPluginState state) {
		if (mProperties == null) {
			mProperties = new Properties();
		}
		
		mProperties.setProperty(STATUS_KEY, state.getExitCode().getFullName());
		mProperties.setProperty(MSG_KEY, state.getOutputData());
		save();
	}
	
	public void remove() {
		
		try {
			if (FileUtil.isExist(mCahceFile)) {
				FileUtils.forceDelete(new File(mCahceFile));
			}
		} catch (IOException e) {
			logger.error("Remove FlashBIOS cache file failed.", e);
		}
	}
	
	public void save() {
		mFileLockHandler.write(mProperties);
	}
	
	public void read() {
		// A missing file reports zero, which equals the initial mLastModified, so a fresh instance
		// with no file keeps mProperties null.
		if (mLastModified == new File(mCahceFile).lastModified()) {
			return;
		}
		mProperties = (Properties) mFileLockHandler.read();
	}
	
	public boolean hasLock() {
		return mFileLockHandler.isReadLock() || mFileLockHandler.isWriteLock();
	}

	/**
	 * Called back by FileLockHandler; the finally block records the new time even when saving
	 * fails, so the next read() skips an unchanged file.
	 */
	public void write(Object obj, String dest) {
		try {
			FileUtil.saveRemotePropertyValue(dest, (Properties) obj);
		} catch (Exception e) {
			throw new UnhandledException(e);
		} finally {
			 mLastModified = new File(dest).lastModified();
		}
	}
	
	@Override
	public Object read(String src) {
		try {
			return FileUtil.getRemotePropertyValue(src);
		} catch (Exception e) {
			throw new UnhandledException(e);
		} finally {
			 mLastModified = new File(src).lastModified();
		}
	}
}
