/*
 * Starts a Windows command through cmd.exe with its stdout and stderr redirected into a temporary
 * file, and serves that file as the process's input stream. The constructor builds the command
 * line, picks a working directory, creates the temp file, calls CreateProcess, then keeps the
 * process handle and pid before internalConnectStreams opens the file and a WMOutputStream for
 * that pid. destory_internal deletes the temp file, both on normal cleanup and when CreateProcess
 * fails.
 */
package com.velvera.ssm.common.exec;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinDef;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WinProcess2 extends AbstractWinProcess {
  private static Logger logger = LoggerFactory.getLogger(WinProcess2.class);
  private String filePath = null;

  private WinProcess2(String[] cmdarray, Map<String, String> environment, String dir)
          throws IOException {

    WinBase.PROCESS_INFORMATION processInformation = new WinBase.PROCESS_INFORMATION();
    WinBase.STARTUPINFO startupInfo = setupStartupInfo(cmdarray[0], processInformation);
    StringBuilder sb = new StringBuilder("cmd.exe /c \"");
    sb.append(StringUtil.refineCommand(cmdarray));
    logger.debug("Working DIR(Before): {}", dir);
    logger.debug("cmdarray[0]: {}", cmdarray[0]);
    // The chosen dir is the child's working directory and also the temp file's folder when
    // java.io.tmpdir is unset.
    dir = (dir == null) ? getDefaultDir(cmdarray[0]) : dir;
    filePath = createTmpFile(dir);

    logger.debug("Ouput temp file: {}", filePath);
    sb.append(" > \"" + filePath + "\"  2>&1");
    sb.append("\"");

    String szCmdline = sb.toString();
    logger.debug("Working DIR: {}", dir);
    logger.debug("Command line: {}", szCmdline);
    // Handle inheritance is on and lpEnvironment is null, so the child gets this process's
    // environment.
    if (!Kernel32.INSTANCE.CreateProcess(null, szCmdline, null, null,
            true, new WinDef.DWORD(16L), null, dir,
            startupInfo, processInformation)) {
      // The finally deletes the temp file before the CreateProcess error reaches the caller.
      try {
        throw win32ErrorIOException("CreateProcess");
      } finally {
        destory_internal();
      }
    }
    handle = processInformation.hProcess;
    pid = processInformation.dwProcessId.intValue();
    logger.debug("pid={}", pid);
    // Only the process handle is kept, so the thread handle is closed at once.
    Kernel32.INSTANCE.CloseHandle(processInformation.hThread);
    internalConnectStreams();
  }

  /**
   * The input stream reads the file the child's output goes to, so reads see only what has reached
   * that file.
   */
  private void internalConnectStreams() throws IOException {
    this.outputStream = new WMOutputStream(pid);
    this.inputStream = new BufferedInputStream(new FileInputStream(filePath));
  }

  /**
   * The name is System.nanoTime() under java.io.tmpdir, or under aTempFileDir when that property
   * is null; the file exists before CreateProcess runs.
   */
  private String createTmpFile(String aTempFileDir) throws IOException {
    String tempDir = System.getProperty("java.io.tmpdir");
    if (tempDir == null) {
      tempDir = aTempFileDir;
    }

    File tempFile = new File(tempDir + File.separatorChar + System.nanoTime());
    String tmpFilePath = tempFile.getAbsolutePath();

    FileUtil.create("", tmpFilePath);
    logger.debug("Create temp file: {}", tmpFilePath);

    return tmpFilePath;
  }

  /**
   * "C:\tools\a.exe" gives "C:\tools" when that folder exists; a bare "a.exe" has no parent, so
   * user.dir is used.
   */
  private String getDefaultDir(String cmdline) {
    File parentFile = new File(cmdline).getParentFile();

    if (parentFile != null && parentFile.exists()) {
      return parentFile.getAbsolutePath();
    }

    logger.debug("Use use.dir to be DefaultDir");

    String usrDir = System.getProperty("user.dir");

    return usrDir;
  }

  private WinBase.STARTUPINFO setupStartupInfo(String title,
                                               WinBase.PROCESS_INFORMATION processInformation) {
    WinBase.STARTUPINFO startupInfo = new WinBase.STARTUPINFO();
    // cb must hold the structure size for CreateProcess to accept it.
    startupInfo.cb = new WinDef.DWORD(startupInfo.size());
    startupInfo.lpTitle = title;
    // use the wShowWindow value
    startupInfo.dwFlags |= 1;
    startupInfo.lpDesktop = "\0";
    startupInfo.wShowWindow = new WinDef.WORD(0L);
    // write() copies the Java fields into the native structure that CreateProcess reads.
    startupInfo.write();
    return startupInfo;
  }

  static Process start(String[] cmdarray, Map<String, String> environment, String dir)
          throws IOException {
    return new WinProcess2(cmdarray, environment, dir);
  }

  /**
   * A failed delete is only logged, so cleanup never throws.
   */
  @Override
  protected void destory_internal() {
    try {
      FileUtil.deleteRetry(filePath);
    } catch (IOException e) {
      logger.warn("Delete temp file failed.", e);
    }
  }

}
