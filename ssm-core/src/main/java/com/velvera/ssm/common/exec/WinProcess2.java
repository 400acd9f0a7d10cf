package com.velvera.ssm.common.exec;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Windows use temp file as Inputstream.
 *
 *
 */
public class WinProcess2 extends AbstractWinProcess {
    private static Logger logger = LoggerFactory.getLogger(WinProcess2.class);
    private String filePath = null;
    
    private WinProcess2(String[] cmdarray, Map<String, String> environment, String dir) throws IOException {
        WinBase.PROCESS_INFORMATION processInformation = new WinBase.PROCESS_INFORMATION();
        WinBase.STARTUPINFO startup = setupStartupInfo(cmdarray[0], processInformation);

        // Wrapping the whole command in cmd.exe /c "..." lets the shell perform the redirection
        // into the temp file.
        StringBuilder cmd = new StringBuilder("cmd.exe /c \"");
        cmd.append(StringUtil.refineCommand(cmdarray));

        logger.debug("Working DIR(Before): {}", dir);
        logger.debug("cmdarray[0]: {}", cmdarray[0]);
        // Without a working directory, the executable's folder is used, falling back to user.dir.
        // The temp file also lands there if java.io.tmpdir is unset.
        if (dir == null) {
            dir = getDefaultDir(cmdarray[0]);
        }
        // The file exists before the process starts, so the input stream can open it right after
        // CreateProcess.
        filePath = createTmpFile(dir);
        logger.debug("Ouput temp file: {}", filePath);

        // 2>&1 sends stderr into the same file, so inputStream delivers both streams interleaved.
        cmd.append(" > \"" + filePath + "\"  2>&1");
        cmd.append("\"");

        String commandLine = cmd.toString();
        logger.debug("Working DIR: {}", dir);
        logger.debug("Command line: {}", commandLine);
        if (!Kernel32.INSTANCE.CreateProcess(null, commandLine, null, null, true, new WinDef.DWORD(WinBase.CREATE_NEW_CONSOLE), null, dir, startup, processInformation)) {
            try {
                throw win32ErrorIOException("CreateProcess");
            } finally {
                destory_internal();
            }
        }

        handle = processInformation.hProcess;
        pid = processInformation.dwProcessId.intValue();
        logger.debug("pid={}", pid);
        // Only the process handle is kept; the primary thread handle is not needed.
        Kernel32.INSTANCE.CloseHandle(processInformation.hThread);

        internalConnectStreams();
    }

    private void internalConnectStreams() throws IOException {
        outputStream = new WMOutputStream(pid);
        // Output is read from the temp file rather than a pipe, and input reaches the process as
        // window messages through WMOutputStream.
        inputStream = new BufferedInputStream(new FileInputStream(filePath));
    }

    private String createTmpFile(String dir) throws IOException {
        String strTmpDir = System.getProperty("java.io.tmpdir");
        if (strTmpDir == null) {
            strTmpDir = dir;
        }
        // The file is named by System.nanoTime() with no extension, for example
        // "<tmpdir>\123456789012".
        String tmpFileName = new File(strTmpDir + File.separatorChar + System.nanoTime()).getAbsolutePath();
        FileUtil.create("", tmpFileName);
        logger.debug("Create temp file: {}", tmpFileName);
        return tmpFileName;
    }

    private String getDefaultDir(String cmd) {
        File cmdParent = new File(cmd).getParentFile();
        if (cmdParent != null && cmdParent.exists()) {
            return cmdParent.getAbsolutePath();
        }
        logger.debug("Use use.dir to be DefaultDir");
        return System.getProperty("user.dir");
    }

    /**
     * Builds the startup info with a hidden window.
     */
    private WinBase.STARTUPINFO setupStartupInfo(String cmd, WinBase.PROCESS_INFORMATION processInformation) {
        WinBase.STARTUPINFO startup = new WinBase.STARTUPINFO();
        startup.cb = new WinDef.DWORD(startup.size());
        startup.lpTitle = cmd;
        startup.dwFlags        |= WinBase.STARTF_USESHOWWINDOW;
        startup.lpDesktop = "\0";
        startup.wShowWindow =  new WinDef.WORD(WinUser.SW_HIDE);
        startup.write();

        return startup;
    }

    static Process start(String[] cmdarray, Map<String, String> environment, String dir) throws IOException {
        return new WinProcess2(cmdarray, environment, dir);
    }

    /**
     * The temp output file is deleted with retries. A failure is only logged, not thrown.
     */
    protected void destory_internal() {
        try {
            FileUtil.deleteRetry(filePath);
        } catch (IOException e) {
            logger.warn("Delete temp file failed.", e);
        }
    }
}
