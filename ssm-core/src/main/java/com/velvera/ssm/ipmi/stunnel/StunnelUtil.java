/*
 * Manages a stunnel install kept in a BMCSecurity directory next to the jar that holds
 * StunnelUtility. It reports whether that directory exists, replaces it from a downloaded zip once
 * the zip proves to contain version.properties, and copies the Linux stunnel64 binary into the
 * temp directory and marks it executable. It also kills a running stunnel process by matching a
 * path in its command line, through PluginInvocater and platform-specific command templates. The
 * Linux templates are resolved once in the static block, so they stay null elsewhere, where only
 * the Windows branch runs.
 */
package com.velvera.ssm.ipmi.stunnel;

import com.velvera.ipmi.stunnel.StunnelUtility;
import com.velvera.ssm.common.ClassUtil;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StunnelUtil {
    private static Logger logger = LoggerFactory.getLogger(StunnelUtil.class);

    private static final String BMCSECURITY_DIR_NAME = "BMCSecurity";
    /**
     * Install root shared by the installed check, the binary copy source and the zip install; it
     * is computed once when the class loads.
     */
    private static String STUNNEL_DIR = StringUtil.apendStrings(ClassUtil.getJarParentPath(StunnelUtility.class), BMCSECURITY_DIR_NAME);
    private static final String VERSION_FILE = "version.properties";
    private static final String STUNNEL_ZIP = "stunnel.zip";
    private static final String DEFAULT_DOWNLOAD_URL = "https://vendor-downloads.example/wftp/GPL/stunnel/stunnel.zip";
    /**
     * The %%%s%% sequence formats to %path%, so the LIKE pattern matches any stunnel.exe whose
     * command line contains the path anywhere; wmic prints a Processid header line before the
     * pids.
     */
    private static final String CMD_QUERY_WIN_PROC = "wmic path win32_process where \"name='stunnel.exe' and commandline like '%%%s%%'\" get Processid";
    private static final String CMD_DELETE_WIN_PROC = "taskkill /f /pid %s";
    /**
     * Filled only on Linux by the static block: the list command takes no argument, the delete
     * command takes the pid through one %s.
     */
    private static String CMD_LIST_LINUX_PROC;
    private static String CMD_DELETE_LINUX_PROC;

    static {
        // Runs once per class load; on other platforms both Linux templates remain null.
        if (PlatformUtil.isLinux()) {
            initListLinuxProcCmd();
            initDeleteLinuxProcCmd();
        }
    }

    /**
     * Focus on the dir name? Not the actually client dependency version.
     */
    public static boolean isStunnelInstalled() {
        // Only the existence of the install directory is tested; its contents and version are not
        // read.
        return FileUtil.isExist(STUNNEL_DIR);
    }

    public static String getCheckFile() {
        return VERSION_FILE;
    }

    public static String getDefaultDownloadUrl() {
        return DEFAULT_DOWNLOAD_URL;
    }

    public static String getDefaultDownloadZipName() {
        return STUNNEL_ZIP;
    }

    public static void prepareStunnelExecutionFile() {
        if (PlatformUtil.isWindows()) {
            return;
        }

        String tempDir = System.getProperty("java.io.tmpdir");
        String stunnelExe = StringUtil.apendStrings(tempDir, File.separator, BMCSECURITY_DIR_NAME,
                File.separator, "stunnel64");
        // The copy happens only when the target is missing, so an existing temp copy is kept even
        // if the install under STUNNEL_DIR has since been replaced.
        if (!FileUtil.isExist(stunnelExe)) {
            String srcStunnelExe = StringUtil.apendStrings(STUNNEL_DIR, File.separator, "linux",
                    File.separator, "stunnel64");
            try {
                FileUtil.copy(srcStunnelExe, stunnelExe);
            } catch (IOException e) {
                // A failed copy is only logged, and execution still reaches setExecutable, which
                // returns false for a missing file.
                logger.warn("Prepare stunnel execution file failed.", e);
            }
        }

        File file = new File(stunnelExe);
        // The executable bit is set on every call, including for a copy made earlier, and the
        // boolean result is not checked.
        file.setExecutable(true);
    }

    /**
     * Should throw IO with invalid include invalid stunnel.zip.
     */
    public static void installStunnelFromZip(String zipPathDir, String zipFileName) throws IOException {
        // Example: zipPathDir /tmp/dl with stunnel.zip gives /tmp/dl/stunnel.zip, unpacked into
        // /tmp/dl/stunnel_unzip, with the payload expected in /tmp/dl/stunnel_unzip/stunnel.
        String zipFile = StringUtil.apendStrings(zipPathDir, File.separator, zipFileName);
        String unzipDir = StringUtil.apendStrings(zipPathDir, File.separator, "stunnel_unzip");
        String srcStunnelDir = StringUtil.apendStrings(unzipDir, File.separator, "stunnel");

        boolean isSuc = false;

        try {
            // unzip stunnel
            logger.debug("before unzip {}, {}", zipFile, unzipDir);
            JarUtil.unzip(zipFile, unzipDir);
            logger.debug("after unzip");

            // check file to see if it unzip OK.
            File unzipStunnelDir = new File(srcStunnelDir);
            // listFiles returns null when the folder does not exist, for example when the zip has
            // no top-level stunnel folder, which leaves isSuc false.
            File[] subFiles = unzipStunnelDir.listFiles();
            if (subFiles != null) {
                logger.debug("subFiles num={}", subFiles.length);
                for (File f : subFiles) {
                    if (f.isFile()) {
                        // Only a regular file directly inside stunnel/ counts, and the name
                        // comparison ignores case.
                        if (f.getName().equalsIgnoreCase(VERSION_FILE)) {
                            logger.debug("find expect file.");
                            isSuc = true;
                            break;
                        }
                    }
                }
            }

            if (!isSuc) {
                // Thrown before the existing install is touched, so a zip without the version file
                // leaves STUNNEL_DIR as it was.
                throw new InvalidStunnelZipException(VERSION_FILE);
            }

            logger.debug("Copy folder {} to {}.", srcStunnelDir, STUNNEL_DIR);
            // The old install is removed before the copy so that files absent from the new payload
            // do not remain; if the copy then throws, STUNNEL_DIR is left missing or partial.
            FileUtil.deleteEx(STUNNEL_DIR);
            FileUtil.copy(srcStunnelDir, STUNNEL_DIR);
        } finally {
            // make sure no temporary files left.
            FileUtil.delete(zipFile);

            // The finally block runs on success and on every failure, so the downloaded zip is
            // deleted either way and a retry must fetch it again.
            FileUtil.delete(unzipDir);
        }
    }

    private static void initDeleteLinuxProcCmd() {
        String cmd = findCommand(new String[]{"/usr/bin/kill", "/bin/kill"}, "kill");
        // Example: with /bin/kill present the template becomes "/bin/kill %s", later formatted
        // with the pid.
        CMD_DELETE_LINUX_PROC = StringUtil.apendStrings(cmd, " %s");
    }

    private static void initListLinuxProcCmd() {
        String cmd = findCommand(new String[]{"/usr/bin/ps", "/bin/ps"}, "ps");
        // BSD-style ps options listing all processes with their command lines; the first column of
        // each line is the pid, which the Linux delete path reads.
        CMD_LIST_LINUX_PROC = StringUtil.apendStrings(cmd, " axef");
    }

    /**
     * Returns the first absolute path that exists on disk, otherwise the bare command name.
     */
    private static String findCommand(String[] commands, String defaultCommand) {
        for (String item : commands) {
            if (FileUtil.isExist(item)) {
                return item;
            }
        }
        return defaultCommand;
    }

    private static void deleteStunnelProcessForWin(String path) {
        // invalid escape character
        String rightPath = path.replace("\\", "");
        String cmd = String.format(CMD_QUERY_WIN_PROC, rightPath);
        IPluginState listState = PluginInvocater.execute(cmd);
        logger.debug("Find stunnel process result for {}: {}", rightPath, listState.getSummary());
        String[] lines = StringUtil.splitToLines(listState.getSummary());
        // The first line is the Processid header, so lines[1] is the first matching pid; with
        // several matches only that one is killed, and header-only output or a non-OK exit code
        // leads to the warning.
        if (lines.length >= 2 && listState.getExitCode().equals(ExitCodeEnum.OK)) {
            cmd = String.format(CMD_DELETE_WIN_PROC, lines[1]);

            // taskkill /f forces termination; its outcome is only logged at debug level.
            IPluginState deleteState = PluginInvocater.execute(cmd);
            if (logger.isDebugEnabled()) {
                logger.debug("Delete stunnel process result for {}(pid: {}): {}, {}", rightPath, lines[1], deleteState.getExitCode(), deleteState.getSummary());
            }
        } else {
            logger.warn("Can't find stunnel pid with dir: {} and ret: {}", rightPath, listState.getSummary());
        }
    }

    private static void deleteStunnelProcessForLinux(String path) {
        IPluginState state = PluginInvocater.execute(CMD_LIST_LINUX_PROC);
        String result = state.getSummary();
        if (logger.isDebugEnabled()) {
            logger.debug("query process result: {}", result);
        }

        String[] lines = StringUtil.splitToLines(result);
        String pid = null;
        // A plain substring match over the whole ps line; the first hit is taken and any later
        // matches are ignored.
        for (String line : lines) {
            if (line.contains(path)) {
                // ps right-aligns the PID column, so skip the leading blanks
                pid = line.trim().split("\\s+")[0];
                break;
            }
        }
        // No match, including empty ps output, only logs and returns without running kill.
        if (pid == null) {
            logger.warn("Can't find stunnel pid with dir: {}", path);
            return;
        }

        // kill with no signal option sends SIGTERM, so the process is asked to exit rather than
        // forced as on Windows.
        final String cmd = String.format(CMD_DELETE_LINUX_PROC, pid);
        state = PluginInvocater.execute(cmd);
        if (logger.isDebugEnabled()) {
            logger.debug("Delete stunnel process result for {}(pid: {}): {}, {}", path, pid, state.getExitCode(), state.getSummary());
        }
    }

    /**
     * Every platform that is not Linux takes the Windows branch.
     */
    public static void deleteStunnelProcess(String path) {
        if (PlatformUtil.isLinux()) {
            deleteStunnelProcessForLinux(path);
        } else {
            deleteStunnelProcessForWin(path);
        }
    }
}
