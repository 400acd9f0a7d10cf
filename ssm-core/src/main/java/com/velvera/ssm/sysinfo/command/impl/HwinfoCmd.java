package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HwinfoCmd implements ICommand {

  private static Logger logger = LoggerFactory.getLogger(HwinfoCmd.class);

  @Override
  public String getCommand() {
    return "hwinfo --disk | grep 'Device File:'";
  }

  @Override
  public String execute() {
    // Failures are printed and swallowed, so execute may return null; parse turns that into an
    // empty list.
    String result = null;
    try {
      result = CommandShell.execute(new String[] { "/bin/sh", "-c", getCommand() });
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  public Object parse(String content) {
    logger.debug("cmd = {}", getCommand());
    logger.debug("content = {}", content);

    List<String> result = new LinkedList<String>();

    if (null == content) {
      return result;
    } else if (null != content && 0 == content.trim().length()) {
      return result;
    }

    // Shell error text for a missing hwinfo gives an empty list.
    if (-1 != content.indexOf("command not found")) {
      return result;
    }

    String temp[] = content.trim().split("[\n]");
    int index = -1;

    for (String str : temp) {
      index++;
      // Keeps the text after the first ':' up to any '(', so "Device File: /dev/sdb (/dev/sg1)"
      // becomes "/dev/sdb"; lines without ':' stay as they are.
      if (-1 != str.indexOf(":")) { // e.g. "Device File: /dev/sdb (/dev/sg1)"
        if (-1 == str.indexOf("(")) {
          temp[index] = str.substring(str.indexOf(":") + 1).trim();
        } else {
          temp[index] = str.substring(str.indexOf(":") + 1, str.indexOf("(")).trim();
        }

      }

    }

    // Copied into an ArrayList so callers get a resizable list; early exits return an empty
    // LinkedList.
    result = new ArrayList<String>(Arrays.asList(temp));

    return result;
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
  public void setArgument(String... argument) {
  }

  @Override
  public Object parse(String contents, IParseStrategy strategy) {
    if (null == strategy) {
      return parse(contents);
    }
    throw new UnhandledException("Not supported.");
  }

}

/*
 * hwinfo --disk | grep 'Device File:' Device File: /dev/sdb (/dev/sg1) Device File: /dev/sdc
 * (/dev/sg2) Device File: /dev/sdd (/dev/sg3) Device File: /dev/sde (/dev/sg4) Device File:
 * /dev/sdf (/dev/sg5) Device File: /dev/sdg (/dev/sg6) Device File: /dev/sdh (/dev/sg7) Device
 * File: /dev/sdi (/dev/sg8) Device File: /dev/sdj (/dev/sg9) Device File: /dev/sdk (/dev/sg10)
 * Device File: /dev/sdl (/dev/sg11) Device File: /dev/sdm (/dev/sg12) Device File: /dev/sdn
 * (/dev/sg13)
 */
