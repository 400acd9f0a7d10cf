package com.velvera.ssm.common;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.tasks.CmdFutureTask;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PlatformUtil {

    private static String mOSName = System.getProperty("os.name");
    private static boolean isWindows = false;
    private static boolean isLinux = false;
    private static int cpuNum = Runtime.getRuntime().availableProcessors();

    public static final String newline = System.getProperty("line.separator");

    static {
        // The match is a case-insensitive substring test on os.name. On any other OS both flags
        // stay false, and isProcessRunning then takes the non-Windows branch.
        if (mOSName.toUpperCase(Locale.ENGLISH).indexOf("WINDOWS") >= 0) {
            isWindows =  true;
        }

        if (mOSName.toUpperCase(Locale.ENGLISH).indexOf("LINUX") >= 0) {
            isLinux = true;
        }
    }

    private PlatformUtil() {}

    /**
     * Returns true if the platform is Windows
     */
    public static boolean isWindows() {
        return isWindows;
    }

    /**
     * Returns true if the platform is Linux
     */
    public static boolean isLinux() {
        return isLinux;
    }

    public static boolean is64BitJava() {
        // Any data model other than "32" counts as 64-bit.
        return !System.getProperty("sun.arch.data.model").equals("32");
    }

    /***
     * Get current java process ID
     */
    public static String getPID() {
        String pid  = ManagementFactory.getRuntimeMXBean().getName();
        if (pid != null) {
            // Keeps the text before the first '@', e.g. "1234@host" gives "1234". A name without
            // '@' is returned whole.
            return pid.split("@")[0];
        }
        return "-1";
    }

    /***
     * Get CPU number.
     */
    public static int getCPUNumber() {

        // The count is normally taken at class load. It is queried again only if that gave zero.
        if (cpuNum == 0) {
            cpuNum = Runtime.getRuntime().availableProcessors();
        }

        return cpuNum;
    }

    /**
     * Determine whether underlying OS is 64-bit machine,
     * based on the output of "uname -m -p".
     */
    public static boolean is64BitLinux() {
        String[] cmd = new String [] {"/bin/sh", "-c", "uname -m -p"};

        boolean is64 = false;
        try {
            IPluginState status = PluginInvocater.execute(cmd);

            if (status.getExitCode() == ExitCodeEnum.OK) {
                // "_64" may appear anywhere in the output, e.g. "x86_64 x86_64". A non-OK exit
                // code or a PluginExecutionException yields false.
                is64 = status.getSummary().indexOf("_64") != -1;
            }

        } catch (PluginExecutionException e) {
            /* Ignored; treated as not 64-bit */
        }

        return is64;
    }

    /**
     * Return windows major version.
     *   For example: if the system is Windows 7 or Windows 2008 R2, then return 6.
     *
     * @return If the OS is windows, return a integer that greater than zero.
     *         Otherwise, return -1.
     */
    public static int getWindowsMajorVersion() {

        if (!PlatformUtil.isWindows()) { return -1; }

        String osVersion = System.getProperty("os.version");
        // Keeps the part before the first dot, e.g. "6.1" gives 6 and "10.0" gives 10. A
        // non-numeric major part gives -1.
        int dotIndex = osVersion.indexOf(".");
        String majorVersionStr = osVersion;
        if (dotIndex != -1) {
            majorVersionStr = osVersion.substring(0, dotIndex);
        }

        try {
            return Integer.parseInt(majorVersionStr);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String getJavaPath() {
        // Builds <java.home>/bin/java, or java.exe on Windows, for the JVM running this code.
        String javaCmdToken = StringUtil.apendStrings(File.separator, "bin", File.separator, PlatformUtil.isWindows() ?  "java.exe" : "java");
        String javaPath = StringUtil.apendStrings(System.getProperty("java.home"), javaCmdToken);

        return javaPath;
    }

    /**
     * Check the specified process is running or not.
     *
     * @param processName The name of process.
     * @param token The identifier of the matching process. The token can be full process start
     *        command or the specified argument in process start string.
     * @return The result of process exist checking
     */
    public static boolean isProcessRunning(String processName, String token) {
        if (isWindows()) {
            return isProcessRunningOnWindows(processName, token);
        } else {
            return isProcessRunningOnLinux(processName, token);
        }
    }

    private static boolean isProcessRunningOnLinux(String processName, String token) {

        try {

            IPluginState status = PluginInvocater.execute(new String[] {"/bin/sh", "-c", "ps -eo ucmd,cmd"});

            // Each line starts with ucmd, so processName is matched as a prefix of the short
            // command name. The token may occur anywhere in the line, including the full command.
            // Any failure is rethrown as UnhandledException.
            String[] lines = status.getOutputData().split("\n");

            for (String line : lines) {
                if (line.startsWith(processName) && line.contains(token)) {
                    return true;
                }
            }

            return false;

        } catch (Exception ex) {
            throw new UnhandledException(ex);
        }
    }

    private static boolean isProcessRunningOnWindows(String processName, String token) {

        try {
            // Only the output is checked for the token; the exit code is not consulted. A timeout
            // after 20 seconds throws and is wrapped as UnhandledException.
            String cmd = String.format("cmd /c wmic path win32_process where Name='%s'", processName);
            CmdFutureTask task = PluginInvocater.executeAsync(cmd);

            //wait for finishing up to 20 seconds
            IPluginState state = task.get(20, TimeUnit.SECONDS);

            return state.getOutputData().contains(token);

        } catch (Exception ex) {
            throw new UnhandledException(ex);
        }
    }


    /**
     * Check the specified PID is running or not.
     * @param aPID
     * @return
     */
    public static boolean isProcessRunning(int aPID) {
        if (isWindows()) {
            return isProcessRunningOnWindows(aPID);
        } else {
            return isProcessRunningOnLinux(aPID);
        }
    }

    private static boolean isProcessRunningOnLinux(int aPID) {

        try {
            // Any non-empty output from the pipeline counts as running.
            String cmd = String.format("ps -p %s|grep %s", aPID, aPID);
            IPluginState status = PluginInvocater.execute(new String[] {"/bin/sh", "-c", cmd});
            return status.getOutputData().length() > 0 ? true : false;
        }
        catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    private static boolean isProcessRunningOnWindows(int aPID) {


        try {
            // The pipe and find are separate list elements and are handed to cmd /c. Any non-empty
            // output counts as running.
            List<String> list = Arrays.asList("cmd", "/c", "tasklist", "/FI", "PID eq " + aPID + "", "|", "find", "/I", "/N", "\"" + aPID + "\"" );

            IPluginState state = PluginInvocater.execute(list, false);

            return state.getOutputData().length() > 0 ? true : false;
        }
        catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * @deprecated use <code>getWorkerNum</code>
     */
    @Deprecated
    public static int getNettyWorkerNum() {
        return getWorkerNum();
    }

    public static int getWorkerNum() {

        // The result is clamped to [min, max]. Because max is tested first, it wins if min exceeds
        // max.
        int coreNum = PlatformUtil.getCPUNumber();
        int max = CommonFeatures.WORKER_NUM_MAX.intValue();
        int min = CommonFeatures.WORKER_NUM_MIN.intValue();

        // 1. Compare the number of CPU core and max number of worker.
        if (coreNum >= max) {
            return max;
        }

        // 2. Compare the number of CPU core and min number of worker.
        if (coreNum <= min) {
            return min;
        }

        // 3. Return the CPU number.
        return coreNum;
    }

    public static int getDefaultThreadPoolNum() {

        int coreNum = getCPUNumber();
        // intValue truncates toward zero, e.g. 3 cores with a factor of 1.5 gives 4.5, so 4
        // threads. A small factor can give 0.
        Double d = coreNum * CommonFeatures.THREAD_POOL_SIZE_FACTORY.doubleValue();

        return d.intValue();
    }
}
