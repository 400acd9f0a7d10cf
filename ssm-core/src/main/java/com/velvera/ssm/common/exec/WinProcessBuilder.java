/*
 * Collects a command, a working directory and two flags, and start() launches the command through
 * WinProcess2 when redirectOutputSteamToPostMessage was called, otherwise through WinProcess. The
 * environment is the current System.getenv() map, and a null directory lets the process class
 * choose its default.
 */
package com.velvera.ssm.common.exec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WinProcessBuilder implements IProcessBuilder {
  private List<String> command;
  private File directory;
  private Map<String, String> environment;
  private boolean mRedirectOutputStream;
  private boolean mRedirectErrorStream;

  /**
   * The given list is kept, not copied, so later edits to it change what start() runs; a null list
   * is rejected here, while the varargs constructor copies its arguments.
   */
  public WinProcessBuilder(List<String> command) {
    environment = System.getenv();
    mRedirectOutputStream = false;
    mRedirectErrorStream = false;

    if (command == null) throw new NullPointerException();
    this.command = command;
  }

  public WinProcessBuilder(String... command) {
    environment = System.getenv();
    mRedirectOutputStream = false;
    mRedirectErrorStream = false;

    this.command = new ArrayList<String>(command.length);
    for (String arg : command)
      this.command.add(arg);
  }

  @Override
  public Process start() throws IOException {
    // The array is built at start() time, so changes to command() made before this call are
    // included.
    String[] cmdarray = command.toArray(new String[command.size()]);

    cmdarray = cmdarray.clone();

    String dir = (directory == null) ? null : directory.toString();

    if (mRedirectOutputStream) {
      return WinProcess2.start(cmdarray, environment, dir);
    } else {
      return WinProcess.start(cmdarray, environment, dir);
    }
  }

  /**
   * The switch only turns on; no method here clears it, so every later start() from this builder
   * uses WinProcess2.
   */
  public IProcessBuilder redirectOutputSteamToPostMessage() {
    mRedirectOutputStream = true;
    return this;
  }

  @Override
  public File directory() {
    return directory;
  }

  @Override
  public IProcessBuilder directory(File directory) {
    this.directory = directory;
    return this;
  }

  @Override
  public List<String> command() {
    return command;
  }

  @Override
  public IProcessBuilder redirectErrorStream(boolean redirectErrorStream) {
    this.mRedirectErrorStream = redirectErrorStream;
    return this;
  }

  @Override
  public boolean redirectErrorStream() {
    return mRedirectErrorStream;
  }
}
