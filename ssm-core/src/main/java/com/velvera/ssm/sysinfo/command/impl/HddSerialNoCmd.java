/*
 * Reads a disk's serial number. getCommand builds a shell conditional that prints the "Serial
 * Number:" line from hdparm -I for /dev/<first argument>, else from smartctl -i, else prints
 * Unknown. parse then takes the value after the colon. Both tools have stderr merged into the
 * pipe, so their error text also reaches grep.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class is used to get the information of the device serial number.
 */
public class HddSerialNoCmd implements ICommand {

  private static Logger logger = LoggerFactory.getLogger(HddSerialNoCmd.class);

  private static final String SERIAL_NO = "Serial Number:";

  private String[] mArgs = {};

  @Override
  public void setArgument(String... args) {
    mArgs = args;
  }

  @Override
  public String getCommand() {
    String ifStmt = "-n \"$(hdparm -I /dev/$ARG1$ 2>&1 | grep -i \"" + SERIAL_NO + "\")\"";
    String thenStmt = "hdparm -I /dev/$ARG1$ 2>&1 | grep -i \"" + SERIAL_NO + "\"";
    String elifStmt = "-n \"$(smartctl -i /dev/$ARG1$ 2>&1 | grep -i \"" + SERIAL_NO + "\")\"";
    String elifthenStmt = "smartctl -i /dev/$ARG1$ 2>&1 | grep -i \"" + SERIAL_NO + "\"";
    String elseStmt = "echo Unknown";
    String cmd = null;

    if (null == mArgs || 0 == mArgs.length) {
      throw new SysInfoRuntimeException("No arguments is provided.");
    }

    cmd = CommandShell.getIfElseifThenElseStmt(ifStmt, thenStmt, elifStmt, elifthenStmt, elseStmt);
    return MacroUtil.replaceArgumentMacros(cmd, mArgs);
  }

  @Override
  public boolean add(ICommand cmd) {
    throw new UnhandledException("Not supported.");
  }

  @Override
  public boolean remove(ICommand cmd) {
    throw new UnhandledException("Not supported.");
  }

  @Override
  public String execute() {
    return CommandShell.execute(new String[] { "/bin/sh", "-c", getCommand() });
  }

  @Override
  public Object parse(String content) {
    logger.debug("cmd = {}", getCommand());
    logger.debug("content = {}", content);
    String serialNo = "";
    if (null == content) {
      return serialNo;
    }

    // The label match ignores case, so output from either tool passes, while the Unknown fallback
    // has no label and gives "".
    if (-1 == content.toLowerCase(Locale.ENGLISH).indexOf(SERIAL_NO.toLowerCase(Locale.ENGLISH))) {
      return serialNo;
    }

    // This check is case-sensitive and searches the whole output; any match gives an empty serial.
    if (-1 != content.indexOf("bad")) {// bad response.
      return serialNo;
    }

    // Keeps everything after the first colon, so "Serial Number:    XYZ123" gives "XYZ123". When
    // several lines matched, the later lines stay in the value.
    serialNo = content.substring(content.indexOf(":") + 1).trim();
    return serialNo;
  }

  @Override
  public Object parse(String contents, IParseStrategy strategy) {
    if (null == strategy) {
      return parse(contents);
    }
    throw new UnhandledException("Not supported.");
  }

}
