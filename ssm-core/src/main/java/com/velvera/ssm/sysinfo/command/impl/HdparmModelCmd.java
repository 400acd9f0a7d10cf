/*
 * Reads a disk model for /dev/<first argument>. The shell command tries hdparm -I for a "Model
 * Number" line, then smartctl -i for "Model Number", then smartctl -i for "Device Model", and
 * otherwise echoes Unknown. parse strips the label from whichever line comes back.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HdparmModelCmd implements ICommand {
  private static Logger logger = LoggerFactory.getLogger(HdparmModelCmd.class);
  private String[] mArgs = {};
  private static final String MODEL = "Model Number:";
  private static final String MODEL_SMART = "Device Model:";
  @Override
  public void setArgument(String... argument) {
    mArgs = argument;
  }

  @Override
  public String getCommand() {
    String cmd = null;
    StringBuilder sb = new StringBuilder();

    if (0 == mArgs.length) {
      throw new SysInfoRuntimeException("No arguments is provided.");
    }

    // The first test greps the full "Model Number:" constant, while the printed line and the later
    // tests grep "Model Number" without the colon. Every grep ignores case and also reads stderr
    // through 2>&1.
    sb.append("if [ -n \"$(hdparm -I /dev/").append(mArgs[0]).append(" 2>&1 | grep -i \"" + MODEL + "\")\" ] ; ");
    sb.append("then hdparm -I /dev/").append(mArgs[0]).append(" 2>&1 | grep -i \"Model Number\" ; ");
    sb.append("elif [ -n \"$(smartctl -i /dev/").append(mArgs[0]).append(" 2>&1 | grep -i \"Model Number\")\" ] ; ");
    sb.append("then smartctl -i /dev/").append(mArgs[0]).append(" 2>&1 | grep -i \"Model Number\" ; ");
    sb.append("elif [ -n \"$(smartctl -i /dev/").append(mArgs[0]).append(" 2>&1 | grep -i \"Device Model\")\" ] ; ");
    sb.append("then smartctl -i /dev/").append(mArgs[0]).append(" 2>&1 | grep -i \"Device Model\" ; ");
    sb.append("else echo Unknown ; fi");
    cmd = sb.toString();
    return cmd;
  }

  @Override
  public String execute() {
    return CommandShell.execute(new String[] { "/bin/sh", "-c", "LANG=C " + getCommand() });
  }

  @Override
  public Object parse(String content) {
    logger.debug("cmd = {}", getCommand());
    logger.debug("content = {}", content);
    String model = "";

    if (null == content) {
      return model;
    }

    // When neither label is present, as with the Unknown fallback, the model is empty; labels are
    // matched case-sensitively here.
    if (-1 == content.indexOf(MODEL) && -1 == content.indexOf(MODEL_SMART)) {
      return model;
    }

    // The hdparm label wins when both appear. The value is all text after the label, trimmed, so
    // "Device Model:     SSD 512" yields "SSD 512".
    if (-1 == content.indexOf(MODEL)) {
      model = content.substring(content.indexOf(MODEL_SMART) + MODEL_SMART.length()).trim();
    } else {
      model = content.substring(content.indexOf(MODEL) + MODEL.length()).trim();
    }
    return model;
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
  public Object parse(String contents, IParseStrategy strategy) {
    return null;
  }
}
