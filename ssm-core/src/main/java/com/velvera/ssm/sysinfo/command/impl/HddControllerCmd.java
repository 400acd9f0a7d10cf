/*
 * Finds the name of the PCI controller behind a block device, such as sda, given as the first
 * argument. getCommand builds a shell conditional that reads the vendor and device IDs three or
 * four sysfs levels above the disk's device link and passes them to lspci -d, falling back to echo
 * Unknown. execute runs that command with CommandShell.executeIgnoreWarn, and parse cuts the name
 * out of the first output line. parse calls getCommand for logging, so setArgument must come
 * before execute or parse.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class is used to get the information of the device controllers.
 */
public class HddControllerCmd implements ICommand {

  private static Logger logger = LoggerFactory.getLogger(HddControllerCmd.class);

  /**
   * Protected so HddIdeControllerCmd can build its own command from the same arguments;
   * setArgument keeps the caller's array reference.
   */
  protected String[] mArgs = {};

  private static final String SYSTEM_KNOWN_BUG_STRING = "No such file or directory";

  @Override
  public void setArgument(String... args) {
    mArgs = args;
  }

  @Override
  public String getCommand() {
    String ifStmt1 = "/sys/block/$ARG1$/device/../../../vendor";
    String thenStmt1 = "lspci -d " + "$(cat /sys/block/$ARG1$/device/../../../vendor):" + "$(cat /sys/block/$ARG1$/device/../../../device) | awk 'NR==1'";
    String ifStmt2 = "/sys/block/$ARG1$/device/../../../../vendor";
    String thenStmt2 = "lspci -d " + "$(cat /sys/block/$ARG1$/device/../../../../vendor):" + "$(cat /sys/block/$ARG1$/device/../../../../device) | awk 'NR==1'";
    String elseStmt = "echo Unknown";
    String cmd = null;

    if (0 == mArgs.length) {
      throw new SysInfoRuntimeException("No arguments is provided.");
    }

    cmd = CommandShell.getIfFileEmptyElseifThenElseStmt(ifStmt1, thenStmt1, ifStmt2, thenStmt2, elseStmt);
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
    return CommandShell.executeIgnoreWarn(new String[] { "/bin/sh", "-c", getCommand() });
  }

  @Override
  public Object parse(String content) {
    logger.debug("cmd = {}", getCommand());
    logger.debug("content = {}", content);

    if (null == content) {
      return "";
    }

    if (-1 != content.indexOf(SYSTEM_KNOWN_BUG_STRING)) {
      return "";
    }

    String controller = content.split("[\n]")[0].trim();

    return parseControllerName(controller);
  }

  /**
   * Takes the text after the first colon that follows the first space, up to the last "(rev" or
   * "#". For "00:1f.2 SATA controller: Acme SATA Controller (rev 05)", the first space is at 7,
   * and the colon after it gives "Acme SATA Controller". "Unknown" has no colon, so indexOf gives
   * -1, +1 makes 0, and the whole word is kept. Any substring failure is swallowed and yields "".
   */
  protected static String parseControllerName(String content) {
    String name = "";
    String controller = "";
    String keyFirst = " ";
    int pos1 = -1;

    try {
      if (-1 != content.indexOf("\n")) {
        controller = content.substring(0, content.indexOf("\n"));
      } else {
        controller = content;
      }
      pos1 = controller.indexOf(keyFirst);
      if (-1 != controller.lastIndexOf("(rev")) {
        name = controller.substring(controller.indexOf(":", pos1) + 1, controller.lastIndexOf("(rev")).trim();
      } else if (-1 != controller.lastIndexOf("#")) {
        name = controller.substring(controller.indexOf(":", pos1) + 1, controller.lastIndexOf("#")).trim();
      } else {
        name = controller.substring(controller.indexOf(":", pos1) + 1).trim();
      }
    } catch (Exception ignore) {
    }

    return name;
  }

  @Override
  public Object parse(String contents, IParseStrategy strategy) {
    if (null == strategy) {
      return parse(contents);
    }
    throw new UnhandledException("Not supported.");
  }
}
