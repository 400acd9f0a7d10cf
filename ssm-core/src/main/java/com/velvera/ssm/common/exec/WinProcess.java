package com.velvera.ssm.common.exec;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinUser;
import com.velvera.ssm.common.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a child with CreateProcess and connects its stdin, stdout and stderr through three
 * anonymous pipes. The parent keeps one end of each pipe.
 */
public class WinProcess extends AbstractWinProcess {
  private static Logger logger = LoggerFactory.getLogger(WinProcess.class);

  private FileDescriptor in_fd = new FileDescriptor();
  private FileDescriptor out_fd = new FileDescriptor();
  private FileDescriptor err_fd = new FileDescriptor();

  private WinNT.HANDLEByReference childStdInRead = new WinNT.HANDLEByReference();
  private WinNT.HANDLEByReference childStdInWrite = new WinNT.HANDLEByReference();

  private WinNT.HANDLEByReference childStdOutRead = new WinNT.HANDLEByReference();
  private WinNT.HANDLEByReference childStdOutWrite = new WinNT.HANDLEByReference();

  private WinNT.HANDLEByReference childErrInRead = new WinNT.HANDLEByReference();
  private WinNT.HANDLEByReference childErrInWrite = new WinNT.HANDLEByReference();

  private WinProcess(String[] cmdarray, Map<String, String> environment, String dir)
          throws IOException {
    try {
      setupPipe();

      WinBase.PROCESS_INFORMATION.ByReference processInformation = new WinBase.PROCESS_INFORMATION.ByReference();
      WinBase.STARTUPINFO startupInfo = setupStartupInfo(cmdarray[0], processInformation);

      // Arguments are joined with single spaces; one containing a space or tab is quoted, as
      // WinProcess2 does, so it reaches the child whole.
      String szCmdline = StringUtil.refineCommand(cmdarray);

      dir = (dir == null) ? getDefaultDir(cmdarray[0]) : dir;

      // bInheritHandles is true so the inheritable child ends reach the process.
      if (!Kernel32.INSTANCE.CreateProcess(null, szCmdline, null, null, true,
              new WinDef.DWORD(WinBase.CREATE_NEW_CONSOLE), null, dir, startupInfo, processInformation)) {
        throw win32ErrorIOException("CreateProcess");
      }

      handle = processInformation.hProcess;
      pid = processInformation.dwProcessId.intValue();
      logger.debug("pid={}", pid);

      // Only the process handle is kept; the thread handle is closed so it does not stay open.
      Kernel32.INSTANCE.CloseHandle(processInformation.hThread);
      internalConnectStreams();

    } catch (IOException | RuntimeException e) {
      closeSafely(childStdInWrite);
      closeSafely(childStdOutRead);
      closeSafely(childErrInRead);
      throw e;
    } finally {
      // The child owns its copies after CreateProcess, so the parent drops its child-side ends on
      // success and on failure. A parent copy of the stdout write end would keep inputStream from
      // ever reaching end of stream.
      closeSafely(childStdInRead);
      closeSafely(childStdOutWrite);
      closeSafely(childErrInWrite);
    }
  }

  /**
   * Multiple dimension pipes are created and used for communication with subprocesses.
   *
   * @throws IOException Unable to create pipe.
   */
  private void setupPipe() throws IOException {
    // Pipes are created inheritable, and the parent's ends are made non-inheritable below.
    WinBase.SECURITY_ATTRIBUTES saAttr = new WinBase.SECURITY_ATTRIBUTES();
    saAttr.dwLength = new WinDef.DWORD(saAttr.size());
    saAttr.bInheritHandle = true;
    saAttr.lpSecurityDescriptor = null;

    if (!Kernel32.INSTANCE.CreatePipe(childStdInRead, childStdInWrite, saAttr, 0)
            || !Kernel32.INSTANCE.CreatePipe(childStdOutRead, childStdOutWrite, saAttr, 0)
            || !Kernel32.INSTANCE.CreatePipe(childErrInRead, childErrInWrite, saAttr, 0)) {
      throw win32ErrorIOException("CreatePipe");
    }

    // Clearing HANDLE_FLAG_INHERIT on the parent's ends keeps them out of the child.
    // If the child held the write end of its own stdin, closing outputStream would never give it
    // end of input.
    if (!Kernel32.INSTANCE.SetHandleInformation(childStdInWrite.getValue(), WinBase.HANDLE_FLAG_INHERIT, 0)
            || !Kernel32.INSTANCE.SetHandleInformation(childStdOutRead.getValue(), WinBase.HANDLE_FLAG_INHERIT, 0)
            || !Kernel32.INSTANCE.SetHandleInformation(childErrInRead.getValue(), WinBase.HANDLE_FLAG_INHERIT, 0)) {
      throw win32ErrorIOException("SetHandleInformation");
    }
  }

  private String getDefaultDir(String cmdline) {
    File parentFile = new File(cmdline).getParentFile();

    if (parentFile != null && parentFile.exists()) {
      return parentFile.getAbsolutePath();
    }

    String usrDir = System.getProperty("user.dir");

    return usrDir;
  }

  private WinBase.STARTUPINFO setupStartupInfo(String title,
                                               WinBase.PROCESS_INFORMATION.ByReference processInformation) {


    WinBase.STARTUPINFO startupInfo = new WinBase.STARTUPINFO();

    startupInfo.cb = new WinDef.DWORD(startupInfo.size());
    startupInfo.lpTitle = title;

    startupInfo.hStdError = childErrInWrite.getValue();
    startupInfo.hStdOutput = childStdOutWrite.getValue();
    startupInfo.hStdInput = childStdInRead.getValue();

    // use the std handles above and the wShowWindow value
    startupInfo.dwFlags |= WinBase.STARTF_USESTDHANDLES | WinBase.STARTF_USESHOWWINDOW;
    startupInfo.lpDesktop = "\0";
    // SW_HIDE applies because STARTF_USESHOWWINDOW is set.
    startupInfo.wShowWindow = new WinDef.WORD(WinUser.SW_HIDE);

    // Copies the Java fields into native memory before the struct is passed to CreateProcess.
    startupInfo.write();

    return startupInfo;
  }

  private static void closeSafely(WinNT.HANDLEByReference ref) {
    WinNT.HANDLE handle = ref.getValue();
    if (handle != null) {
      Kernel32.INSTANCE.CloseHandle(handle);
    }
  }

  private void internalConnectStreams() {
    writefd(in_fd, childStdInWrite.getValue());
    writefd(out_fd, childStdOutRead.getValue());
    writefd(err_fd, childErrInRead.getValue());

    // outputStream feeds the child's stdin and is buffered, so data reaches the child only after
    // flush.
    this.outputStream = new BufferedOutputStream(new FileOutputStream(in_fd));
    this.inputStream = new BufferedInputStream(new FileInputStream(out_fd));
    this.errorStream = new BufferedInputStream(new FileInputStream(err_fd));
  }

  /**
   * Puts the raw Win32 handle into FileDescriptor's private "handle" field so the JDK file streams
   * read and write the pipe. Reflection errors are rethrown as an unchecked exception.
   */
  private void writefd(FileDescriptor fd, WinNT.HANDLE pointer) {
    try {
      Field handleField = FileDescriptor.class.getDeclaredField("handle");
      handleField.setAccessible(true);
      handleField.setLong(fd, Pointer.nativeValue(pointer.getPointer()));
    } catch (Exception e) {
      throw new IllegalStateException("Unable to set the pipe handle on a file descriptor", e);
    }
  }

  static Process start(String[] cmdarray, Map<String, String> environment, String dir)
          throws IOException {
    return new WinProcess(cmdarray, environment, dir);
  }

  /**
   * Closes the parent's pipe ends.
   */
  @Override
  protected void destory_internal() {
    closeSafely(childStdInWrite);
    closeSafely(childStdOutRead);
    closeSafely(childErrInRead);
  }
}
