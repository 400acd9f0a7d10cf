/*
 * Stores the status of a running BIOS flash as a Properties file at CACHE_FILE_PATH with STATUS
 * and MSG keys. A FileLockHandler writes and reads it, calling back into this class's
 * write(Object, String) and read(String). Each callback records the file's modification time, and
 * read() skips reloading while that time is unchanged. isCacheAvailable never looks at the file:
 * it reports whether a flash tool process is running, using a WMI query on Windows and ps
 * elsewhere.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.WMIUtil;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.IFileHandler;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache file holding the status of the running flash BIOS process.
 */
public class FlashBIOSCache implements IFileHandler {
    private static Logger logger                    = LoggerFactory.getLogger(FlashBIOSCache.class);
    /**
     * 240000 ms; checkCacheFileLastModify is the only code here that reads it.
     */
    private static long   mCacheExpiredTimeout      = 1000 * 60 * 4; // 4 minutes.
    public static final String CACHE_FILE_PATH      = StringUtil.apendStrings(Consts.SD5_CACHE_PATH, File.separator, "flashBiosCache");
    final static String   STATUS_KEY                = "STATUS";
    final static String   MSG_KEY                   = "MSG";
    private Properties    mProperties               = null;
    /**
     * Modification time recorded at the last read or write callback; 0 before either.
     */
    private long          mLastModified             = 0;

    private FileLockHandler mFileLockHandler        = null;

    public FlashBIOSCache(){
        // Passes itself as the handler, so the lock handler's reads and writes run through the
        // callbacks below.
        mFileLockHandler = new FileLockHandler(this, CACHE_FILE_PATH);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Every instance shares CACHE_FILE_PATH, so the status file is deleted only when no flash
        // process is running.
        if (!isCacheAvailable()) {
            this.remove();
        }
    }

    public static boolean isCacheAvailable() {
        return checkProcess();
    }

    /**
     * Checks whether the cache file was modified within the expiry timeout.
     * Do not change the cache file through this file handle.
     * 
     * @param file
     */
    private static boolean checkCacheFileLastModify(File file) {
        long t1 = System.currentTimeMillis();
        if (!checkExist(file)) {
            return false;
        }
        final long t2 = System.currentTimeMillis();
        long cacheFileLastModify = checkLastModify(file);

        // Example: a file last modified 3 minutes ago gives a duration of 180000 ms, within
        // 240000, so the cache counts as available; a missing file is false.
        Date now = new Date();
        long duration = now.getTime() - cacheFileLastModify;
        boolean isAvailable = (duration <= mCacheExpiredTimeout);
        long t3 = System.currentTimeMillis();
        logger.debug("isCacheAvailable={}, duration:{}({}-{}) ({},{})", isAvailable, duration, now, new Date(cacheFileLastModify), t2 - t1, t3 - t2);
        return isAvailable;
    }

    private static long checkLastModify(File file) {
        /**
         * Retry when the last modified time of the file cannot be read.
         */
        long lastModifyTemp = 0;
        // With the count at 1 there is a single read. A zero time, which File reports for a
        // missing or unreadable file, costs one half-second sleep and is returned as 0.
        int checkMissingCount = 1;
        for (int i = 0; i < checkMissingCount; ++i) {
            lastModifyTemp = file.lastModified();
            if (lastModifyTemp == 0) {
                logger.debug("get last modify missing {}", i);
                sleep();
            } else {
                break;
            }
        }
        return lastModifyTemp;
    }

    /**
     * On Windows, true when WMI counts a process whose command line contains AFUWIN, or sum.exe
     * followed later by --manual_reboot. Elsewhere ps prints each command name before its full
     * command line, so a line starting with "sum" and containing --manual_reboot counts.
     */
    private static boolean checkProcess() {

        if (PlatformUtil.isWindows()) {
            long t1 = System.currentTimeMillis();
            // Win32_Process lists all running processes, so just
            // filter the processes of the flash tools.
            String query = "select * from win32_process where Commandline like '%AFUWIN%' or Commandline like '%sum.exe%--manual_reboot%'";
            int count = WMIUtil.getInstanceNumbers(query);
            long t2 = System.currentTimeMillis();
            logger.debug("count = {},{}", count, (t2 - t1));
            return (count > 0) ? true : false;
        }
        String cmdUcmd = "ps -eo ucmd,cmd";
        String cmd = "/bin/sh";
        String opt = "-c";
        String sReturn = CommandShell.execute(new String[] {cmd, opt, cmdUcmd});

        // linux sum name is lower cases 'sum'
        for (String line : sReturn.split("\n")) {
            if (line.startsWith("sum") && line.contains("--manual_reboot")) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkExist(File file) {
        // One check only; a missing file costs a half-second sleep before false is returned.
        int checkMissingCount = 1;
        boolean ret = false;
        for (int i = 0; i < checkMissingCount; ++i) {
            if (file.exists()) {
                ret = true;
                break;
            } else {
                logger.debug("check cache missing {}", i);
                sleep();
            }
        }
        return ret;
    }

    private static void sleep() {
        try {
            Thread.sleep(1000 / 2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public IPluginState getStatus(){
        // Reloads only if the file changed; with no properties loaded the state is UNKNOWN, and
        // STATUS is parsed back from the exit code's full name.
        read();
        IPluginState state = null;
        if (mProperties == null) {
            state = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Can't get flash bios status.");
        } else {
            ExitCodeEnum exitCode = ExitCodeEnum.parseString((String)mProperties.get(STATUS_KEY));
            state = new PluginStateImpl(exitCode, mProperties.getProperty(MSG_KEY));
        }
        return state;
    }

    /**
     * Creates the properties on first use, stores the exit code's full name and the state's output
     * data, and saves at once through the lock.
     */
    public void setStatus(IPluginState status){
        if(mProperties == null){
            mProperties = new Properties();
        }
        mProperties.setProperty(STATUS_KEY, status.getExitCode().getFullName());
        mProperties.setProperty(MSG_KEY, status.getOutputData());
        save();
    }

    /**
     * Deletes the shared file if present, whichever instance owns it; a failure is only logged.
     */
    public void remove(){
        try {
            if(FileUtil.isExist(CACHE_FILE_PATH)){
                FileUtils.forceDelete(new File(CACHE_FILE_PATH));
            }
        } catch (IOException e) {
            logger.error("Remove FlashBIOS cache file failed." , e);
        }
    }

    public void save() {
        mFileLockHandler.write(mProperties);
    }

    public void read() {
        // A new instance holds 0, and a missing file also reports 0, so reading before the file
        // exists leaves mProperties null and getStatus returns UNKNOWN.
        if(mLastModified == new File(CACHE_FILE_PATH).lastModified()){
            return; //not changed
        }
        mProperties = (Properties)mFileLockHandler.read();
    }

    /**
     * True while the lock handler holds either a read or a write lock on the file.
     */
    public boolean hasLock() {
        return mFileLockHandler.isReadLock() || mFileLockHandler.isWriteLock();
    }

    /**
     * Write callback from the lock handler: it wraps any failure in UnhandledException, and the
     * finally block records the file's time even after a failed save.
     */
    @Override
    public void write(Object data, String fileName) {
        try{
            FileUtil.saveRemotePropertyValue(fileName, (Properties)data);
        }catch(Exception e){
            throw new UnhandledException(e);
        }finally{
            mLastModified = new File(fileName).lastModified();
        }
    }

    /**
     * Read callback: same wrapping, and the time recorded here is what read() compares against to
     * skip unchanged reloads.
     */
    @Override
    public Object read(String fileName){
        Object ret = null;
        try{
            ret = FileUtil.getRemotePropertyValue(fileName);
        }catch(Exception e){
            throw new UnhandledException(e);
        }finally{
            mLastModified = new File(fileName).lastModified();
        }
        return ret;
    }
}
