/*
 * Builds a string of the form PCI\VEN_xxxx&DEV_xxxx&SUBSYS_xxxxxxxx for the controller of the
 * block device named by the first argument. getCommand reads the MODALIAS line from the uevent
 * file three or four sysfs levels above the device, or else queries udevinfo. execute runs that
 * command with warnings ignored, and parse slices the fixed-width modalias fields into the ID.
 * getPciInfo2 builds the same form from PCI_ID and PCI_SUBSYS_ID values.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.Arrays;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class is used to get the PCI information of the device. command: readlink -f
 * /sys/block/sda/device result: #1 "/sys/devices/pci0000:00/0000:00:11.5/ata1/host0/target0:0:0/0:0:0:0" #2 "/sys/devices/pci0000:00/0000:00:11.5/host2/target2:0:0/2:0:0:0/block/sdb"
 * 
 * command: cat /sys/block/sda/device/vendor result: #1 "ATA     " #2 "ATA     "
 * 
 * command: cat /sys/block/sda/device/model result: #1 "SSD            " #2 "ST9300605SS T650"
 */

public class HddPciInfoCmd implements ICommand {

  private static Logger logger = LoggerFactory.getLogger(HddPciInfoCmd.class);

  private String mArgs[] = {};

  @Override
  public void setArgument(String... argument) {
    // /sys/block/xxx
    mArgs = argument;
  }

  @Override
  public String getCommand() {
    String ifStatement1 = "-n \"$(grep -is MODALIAS /sys/block/$ARG1$/device/../../../uevent)\"";
    String thenStatement1 = "cat /sys/block/$ARG1$/device/../../../uevent | grep MODALIAS";
    String ifStatement2 = "-n \"$(grep -is MODALIAS /sys/block/$ARG1$/device/../../../../uevent)\"";
    String thenStatement2 = "cat /sys/block/$ARG1$/device/../../../../uevent | grep MODALIAS";
    String elseStatement = "udevinfo -a -p /sys/block/$ARG1$ | grep SYSFS{modalias} | grep pci";

    logger.debug("argument = {}", Arrays.asList(mArgs));

    // parse also calls getCommand for logging, so parse throws too when no argument was set.
    if (null == mArgs || 0 == mArgs.length) {
      throw new SysInfoRuntimeException("No arguments is provided.");
    }

    String cmd = CommandShell.getIfElseifThenElseStmt(ifStatement1, thenStatement1, ifStatement2, thenStatement2, elseStatement);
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
      return null;
    }

    int pos = -1;
    String pci = "pci:";
    pos = content.toLowerCase(Locale.ENGLISH).indexOf(pci);
    if (-1 == pos) {
      return null;
    }
    pos = pos + pci.length();

    try {
      // The 38 characters after "pci:" hold the v, d, sv and sd fields, each 8 hex digits, and
      // only the last 4 digits of each are kept. For v00008086d00001C02sv00001028sd000004AA the
      // slices give 8086, 1C02, 1028 and 04AA. The result is
      // PCI\VEN_8086&DEV_1C02&SUBSYS_04AA1028, with the subsystem device placed before the
      // subsystem vendor. Shorter text throws and is reported as null.
      String info = content.substring(pos, pos + 38);
      StringBuilder pciId = new StringBuilder();
      pciId.append("PCI\\VEN_").append(info.substring(5, 9));
      pciId.append("&DEV_").append(info.substring(14, 18));
      pciId.append("&SUBSYS_").append(info.substring(34, 38)).append(info.substring(24, 28));
      return pciId.toString().toUpperCase(Locale.ENGLISH);
    } catch (Exception ignore) {
      return null;
    }
  }

  /**
   * Expects vendor:device pairs such as 8086:1C02 and 1028:04AA, which give
   * PCI\VEN_8086&DEV_1C02&SUBSYS_04AA1028. An empty value, or one without a colon, gives null; a
   * null content gives an empty string. Unlike parse, it leaves the digits in their original case.
   */
  protected String getPciInfo2(String content) {
    if (null == content) {
      return "";
    }
    String mVenID = SysInfoUtil.getValue(content, "PCI_ID");
    String mDevID = SysInfoUtil.getValue(content, "PCI_SUBSYS_ID");

    if (mVenID.trim().equals("") || mDevID.trim().equals("")) {
      return null;
    }
    if (-1 == mVenID.trim().indexOf(":") || -1 == mDevID.trim().indexOf(":")) {
      return null;
    }

    String[] Venid = mVenID.trim().split(":");
    String[] Devid = mDevID.trim().split(":");
    StringBuilder pciId = new StringBuilder();
    pciId.append("PCI\\VEN_").append(Venid[0]);
    pciId.append("&DEV_").append(Venid[1]);
    pciId.append("&SUBSYS_").append(Devid[1]).append(Devid[0]);
    return pciId.toString();
  }

  @Override
  public Object parse(String contents, IParseStrategy strategy) {
    if (null == strategy) {
      return parse(contents);
    }

    throw new UnhandledException("Not supported.");
  }

}
